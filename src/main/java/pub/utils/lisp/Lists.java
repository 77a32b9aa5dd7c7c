package pub.utils.lisp;

/**
 * Helpers for lisp lists.
 */
public class Lists
{
    public static LispObject first(LispObject list) { return list.car(); }

    public static LispObject second(LispObject list) { return list.cdr().car(); }

    public static LispObject third(LispObject list) { return list.cdr().cdr().car(); }

    public static LispObject fourth(LispObject list) { return list.cdr().cdr().cdr().car(); }

    /** Prints the object in lisp syntax, e.g. "(a (b c))"; nil prints as "()". */
    public static String toString(LispObject obj)
    {
        // Symbols print bare. Anything else is walked as a list, following cdr until it reaches
        // the null object.
        if (obj.isSymbol()) return obj.getSymbolString();
        StringBuffer buffer = new StringBuffer("(");
        for (LispObject l = obj; !l.isNull(); l = l.cdr()) {
            // The space goes before every element but the first, giving "(a b)" rather than "( a
            // b)".
            if (l != obj) buffer.append(' ');
            buffer.append(toString(l.car()));
        }
        return buffer.append(')').toString();
    }
}
