// Stand-in for slf4j's MarkerIgnoringBase under the name the logger binding in k/c/g extends: a Logger
// that keeps its name in b.
package k.c.f;

public abstract class b_2 implements k.c.b_2 {
    protected String b;
}
