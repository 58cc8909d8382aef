package checks;

public final class Checks {

    // A code of 0 means "none", so it stands for a missing (null) argument.
    public static void checkValue(int value, String name) {
        // Only zero is rejected; any other value, negatives included, passes.
        if (value == 0) {
            throw new NullPointerException(name + " == null");
        }
    }
}
