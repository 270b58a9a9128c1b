/*
 * Holds an event's integer type and code plus an optional data object, left null by the
 * two-argument constructor.
 */
package component;

public final class Event
{
	/**
	 * The type.
	 */
	public int type;
	/**
	 * The code.
	 */
	public int code;
	/**
	 * The attached object.
	 */
	public Object data;

	public Event(int eventType, int eventCode, Object data)
	{
		this.type = eventType;
		this.code = eventCode;
		this.data = data;
	}

	public Event(int eventType, int eventCode)
	{
		this.type = eventType;
		this.code = eventCode;
	}
}
