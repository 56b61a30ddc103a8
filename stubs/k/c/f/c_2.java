// Stand-in for slf4j's MessageFormatter under the name the logger binding in k/c/g uses: a(format, args)
// fills the {} anchors through slf4j's MessageFormatter.arrayFormat.
package k.c.f;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class c_2 {

    public static a_2 a(String format, Object[] args) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
        return new a_2(tuple.getMessage(), tuple.getArgArray(), tuple.getThrowable());
    }
}
