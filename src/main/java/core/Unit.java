package core;

// The one value of "no result".
public final class Unit {

    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
