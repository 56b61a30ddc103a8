package k.c.g;

public class c_2 {
    /**
     * One shared instance; c() always returns it and its single b_2.
     */
    public static final c_2 b = new c_2();
    public static String c = "1.6.99";
    public static final String d = b_2.class.getName();
    public final k.c.a_2 a = new b_2();

    public k.c.a_2 a() {
        return this.a;
    }

    public static c_2 c() {
        return b;
    }

    public String b() {
        return d;
    }

}
