package component;

/**
 * Panel is an abstract panel based on screen.
 */
public abstract class Panel extends Screen
{
	/**
	 * The position and size of the panel.
	 */
	int x, y, width, height;
}
