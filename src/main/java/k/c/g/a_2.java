package k.c.g;

import android.util.Log;

/**
 * Writes to the platform log under one fixed tag. Each level is checked before any formatting or
 * string building is done.
 */
public class a_2 extends k.c.f.b_2 {

    public a_2(String tag) {
        this.b = tag;
    }

    @Override
    public void a(String msg, Throwable e) {
        k(Log.ERROR, msg, e);
    }

    @Override
    public void b(String msg) {
        k(Log.DEBUG, msg, null);
    }

    @Override
    public void c(String msg) {
        k(Log.ERROR, msg, null);
    }

    @Override
    public void d(String format, Object arg) {
        i(Log.WARN, format, arg);
    }

    @Override
    public void e(String msg) {
        k(Log.INFO, msg, null);
    }

    @Override
    public void f(String format, Object arg1, Object arg2) {
        i(Log.WARN, format, arg1, arg2);
    }

    @Override
    public void g(String msg) {
        k(Log.WARN, msg, null);
    }

    /**
     * Formatting runs only when the level is enabled, so disabled warnings cost no string work.
     */
    public final void i(int priority, String format, Object... args) {
        if (j(priority)) {
            k.c.f.a_2 ft = k.c.f.c_2.a(format, args);
            l(priority, ft.a(), ft.b());
        }
    }

    public final boolean j(int logLevel) {
        return Log.isLoggable(this.b, logLevel);
    }

    public final void k(int priority, String msg, Throwable t) {
        if (j(priority)) {
            l(priority, msg, t);
        }
    }

    /**
     * A throwable's stack trace follows a newline in the same entry, which keeps the message and
     * the trace together.
     */
    public final void l(int priority, String msg, Throwable t) {
        String str = msg;
        if (t != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append("\n");
            sb.append(Log.getStackTraceString(t));
            str = sb.toString();
        }
        Log.println(priority, this.b, str);
    }
}
