/*
 * ObjectPool calls this whenever it needs a new object, both from its filling threads and from
 * getObject.
 */
package lotus.domino.console;

/**
 * Makes the objects that an ObjectPool hands out.
 */
public interface IObjectFactory
{
	public Object createObject();
}
