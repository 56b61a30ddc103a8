// Stand-in for slf4j's ILoggerFactory under the name the logger binding in k/c/g implements: a(name) gives
// the logger for that name.
package k.c;

public interface a_2 {
    b_2 a(String name);
}
