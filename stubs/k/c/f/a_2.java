// Stand-in for slf4j's FormattingTuple under the name the logger binding in k/c/g uses: slf4j's own
// FormattingTuple, with a() = the formatted message and b() = the throwable, if any.
package k.c.f;

import org.slf4j.helpers.FormattingTuple;

public class a_2 extends FormattingTuple {

    public a_2(String message, Object[] argArray, Throwable throwable) {
        super(message, argArray, throwable);
    }

    public String a() {
        return getMessage();
    }

    public Throwable b() {
        return getThrowable();
    }
}
