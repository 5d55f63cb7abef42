/*
 * Stand-in for the loader of the native-code protection: it loads the engine stand-in library, and
 * register binds the natives of the class with the given id (0 is MainActivity).
 */
package androidoyunclub;

public class androidoyunclub_2 {
    static {
        System.loadLibrary("doorkickers");
    }

    public static native void register(int id, Class<?> cls);
}
