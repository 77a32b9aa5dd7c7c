package pub.utils.lisp;

/**
 * A lisp value: a symbol, a pair (cons cell), or nil, the empty list that ends every proper list.
 */
public class LispObject
{
    /**
     * Nil has no symbol and no car, so isSymbol and isPair are both false. It is told apart by
     * identity only.
     */
    public static final LispObject NIL = new LispObject(null, null, null);

    private final String symbol;
    private final LispObject car;
    private final LispObject cdr;

    private LispObject(String symbol, LispObject car, LispObject cdr)
    {
        this.symbol = symbol;
        this.car = car;
        this.cdr = cdr;
    }

    public static LispObject symbol(String name)
    {
        return new LispObject(name, null, null);
    }

    public static LispObject cons(LispObject car, LispObject cdr)
    {
        return new LispObject(null, car, cdr);
    }

    public boolean isNull() { return this == NIL; }

    public boolean isSymbol() { return symbol != null; }

    /**
     * Pairs are recognised by a non-null car.
     */
    public boolean isPair() { return car != null; }

    /** The symbol's name as written; null for pairs and nil. */
    public String getSymbolString() { return symbol; }

    /** The car of nil is nil; a symbol has no car and gives null. */
    public LispObject car() { return isNull() ? NIL : car; }

    /** The cdr of nil is nil; a symbol has no cdr and gives null. */
    public LispObject cdr() { return isNull() ? NIL : cdr; }

    /**
     * Nil and pairs print through Lists.toString.
     */
    public String toString() { return Lists.toString(this); }
}
