package component;

/**
 * MenuItem refers to a selectable menu-item.
 */
public final class MenuItem
{
	/**
	 * The menu's entry ID and event ID.
	 */
	public int id;
	/**
	 * The menu's entry label.
	 */
	public String label;
	/**
	 * Whether the menu-item is enabled.
	 */
	public boolean enabled;

	/**
	 * The id is also the code of the event fired when this item is chosen.
	 */
	public MenuItem(int anId, String entryLabel, boolean isEnabled)
	{
		this.id = anId;
		this.label = entryLabel;
		this.enabled = isEnabled;
	}
}
