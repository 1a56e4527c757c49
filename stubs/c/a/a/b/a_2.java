// Stand-in for the shrunk helper the app calls as c.a.a.b.a_2: a(x) puts x in place as the open
// scope and hands back the one it replaced, so a caller takes the scope with a(null) and hands
// it back with a(taken) (SharedRuntime brackets its construction with the pair).
package c.a.a.b;

public class a_2 {

    private static a_2 current;

    public static a_2 a(a_2 scope) {
        a_2 replaced = current;
        current = scope;
        return replaced;
    }
}
