/*
 * Checked exception that keeps a peer class and a message in fields of its own, not passed to
 * Exception.
 */
package ladybug.engine;

public class BadPeerClass extends Exception
{
    Class clazz;
    String msg;

    public BadPeerClass(Class clazz, String msg)
    {
        this.clazz = clazz;
        this.msg = msg;
    }
}
