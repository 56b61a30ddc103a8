// Stand-in for slf4j's Logger under the name the logger binding in k/c/g implements, with the levels it
// writes: a=error(msg, t), b=debug(msg), c=error(msg), d=warn(format, arg), e=info(msg),
// f=warn(format, arg1, arg2), g=warn(msg).
package k.c;

public interface b_2 {
    void a(String msg, Throwable t);

    void b(String msg);

    void c(String msg);

    void d(String format, Object arg);

    void e(String msg);

    void f(String format, Object arg1, Object arg2);

    void g(String msg);
}
