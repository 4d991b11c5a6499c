/*
 * Keeps quest data received from the server in static arrays and shows it as four tabbed lists.
 * Loader methods fill or replace those arrays from packets, while addSlot and removeSlot update
 * single task pairs in place. On the first three tabs, the left soft key travels to the stored
 * location and coordinates. The first tab can also cancel a task after a confirmation that is
 * answered through accept, and the last tab sends a join request.
 */
package unnamed;

public final class QuestMenu extends ScreenBase implements Listener {

	// key and text pairs; one target (location, x, y) per pair
	private static StyledText[] slotKeys = new StyledText[64];
	private static short[][] slotTargets = new short[32][];
	/**
	 * These start empty and are replaced as whole arrays by the loaders, whereas slotKeys keeps
	 * one array and is only overwritten element by element.
	 */
	private static StyledText[] taskKeys = new StyledText[0];
	private static short[][] taskTargets = new short[0][];
	private static StyledText[] expKeys = new StyledText[0];
	private static short[][] expTargets = new short[0][];
	private static StyledText[] scheduleKeys = new StyledText[0];
	
	/**
	 * Each panel gets the array reference current when this QuestMenu is built. Later calls to
	 * loadTasks, loadExperience or loadSchedule create new arrays, while slotKeys changes in
	 * place.
	 */
	private PickList taskPanel = new PickList(null, slotKeys, 2, true);
	private PickList journalPanel = new PickList(null, taskKeys, 1, true);
	private PickList expPanel = new PickList(null, expKeys, 1, true);
	private PickList schedulePanel = new PickList(null, scheduleKeys, 1, true);
	private PagedMenu tabs = new PagedMenu(
			new String[] {
				"задачи", "задания", "опыт", "расписание"
			},
			new PickList[] {
				taskPanel, journalPanel, expPanel, schedulePanel
			});
	
	/**
	 * Every record is read in full even when it does not fit, so the packet stays aligned. Record
	 * i goes to keys 2i and 2i+1 and to target i. Slots from count up to 31 are then cleared; for
	 * example, count 3 keeps slots 0 to 2 and empties 3 to 31.
	 */
	public static void loadSlots(PacketBuffer packet)
	{
		int count = packet.readInt();
		for (int i = 0; i < count; ++i)
		{
			StyledText key = packet.readMessage();
			StyledText text = packet.readMessage();
			short[] target = new short[3];
			target[0] = packet.readShort();
			target[1] = packet.readShort();
			target[2] = packet.readShort();
			if (i < slotTargets.length && (i << 1) + 1 < slotKeys.length)
			{
				slotKeys[i << 1] = key;
				slotKeys[(i << 1) + 1] = text;
				slotTargets[i] = target;
			}
		}
		for (int i = count; i < slotTargets.length; ++i)
		{
			slotKeys[i << 1] = slotKeys[(i << 1) + 1] = null;
			slotTargets[i] = null;
		}
	}
	
	/**
	 * Unlike loadSlots, there is no cap here: both arrays are sized to the count.
	 */
	public static void loadTasks(PacketBuffer packet)
	{
		int count = packet.readInt();
		taskKeys = new StyledText[count];
		taskTargets = new short[count][];
		for (int i = 0; i < count; ++i)
		{
			taskKeys[i] = packet.readMessage();
			taskTargets[i] = new short[3];
			taskTargets[i][0] = packet.readShort();
			taskTargets[i][1] = packet.readShort();
			taskTargets[i][2] = packet.readShort();
		}
	}
	
	public static void loadExperience(PacketBuffer packet)
	{
		int count = packet.readInt();
		expKeys = new StyledText[count];
		expTargets = new short[count][];
		for (int i = 0; i < count; ++i)
		{
			expKeys[i] = packet.readMessage();
			expTargets[i] = new short[3];
			expTargets[i][0] = packet.readShort();
			expTargets[i][1] = packet.readShort();
			expTargets[i][2] = packet.readShort();
		}
	}
	
	public static void loadSchedule(PacketBuffer packet)
	{
		int count = packet.readInt();
		scheduleKeys = new StyledText[count];
		for (int i = 0; i < count; ++i)
		{
			scheduleKeys[i] = packet.readMessage();
		}
	}
	
	/**
	 * After the notice (a choice dialog when the flag is set, otherwise a location message), the
	 * pair with an equal key is replaced; failing that, the first empty pair is taken. When all 32
	 * pairs are in use and none matches, the task is not stored.
	 */
	public static void addSlot(PacketBuffer packet)
	{
		StyledText key = packet.readMessage();
		StyledText text = packet.readMessage();
		short[] target = new short[3];
		target[0] = packet.readShort();
		target[1] = packet.readShort();
		target[2] = packet.readShort();
		if (packet.readBoolean())
		{
			ListMenu.openWithStrings(
					text.toString(),
					new String[] {
						"идти",
						"назад"
					},
					new SoundEffect(target));
		}
		else
		{
			LocationScreen.addMessage(text);
		}
		for (int i = 0; i < slotKeys.length; i += 2)
		{
			if (slotKeys[i] != null && slotKeys[i].contentEquals(key))
			{
				slotKeys[i] = key;
				slotKeys[i + 1] = text;
				slotTargets[i/2] = target;
				return;
			}
		}
		for (int i = 0; i < slotKeys.length; i += 2)
		{
			if (slotKeys[i] == null)
			{
				slotKeys[i] = key;
				slotKeys[i + 1] = text;
				slotTargets[i/2] = target;
				return;
			}
		}
	}
	
	/**
	 * Clears only the first pair whose key matches; a key that is not found leaves everything
	 * unchanged.
	 */
	public static void removeSlot(char[] key)
	{
		for (int i = 0; i < slotKeys.length; i += 2)
		{
			if (slotKeys[i] != null && slotKeys[i].contentEquals(key))
			{
				slotKeys[i] = slotKeys[i + 1] = null;
				slotTargets[i/2] = null;
				return;
			}
		}
	}
	
	public QuestMenu()
	{
		super(2);
	}
	
	public static void open()
	{
		new QuestMenu().register();
	}
	
	public final int getIndex()
	{
		return tabs.getIndex();
	}
	
	public final void setIndex(int idx)
	{
		tabs.setIndex(idx);
	}
	
	public final void onDraw()
	{
		tabs.onDraw();
		// The footer labels change with the active tab, and tabs 0 and 3 each have their own set.
		if (tabs.getIndex() == 0)
		{
			drawFooter("идти", "отменть", "назад");
		}
		else if (tabs.getIndex() == 3)
		{
			drawFooter("просмотр", "", "назад");
		}
		else
		{
			drawFooter("идти", "", "назад");
		}
	}
	
	public final void onUp()
	{
		tabs.onUp();
	}
	
	public final void onDown()
	{
		tabs.onDown();
	}
	
	public final void onLeft()
	{
		tabs.onLeft();
	}
	
	public final void onRight()
	{
		tabs.onRight();
	}
	
	/**
	 * On the first tab this opens a two-option confirmation with this menu as listener, so the
	 * answer arrives in accept. On the schedule tab it joins the chosen entry.
	 */
	public final void onFire()
	{
		if (tabs.getIndex() == 0)
		{
			if (taskPanel.getCurrentItem() == null)
			{
				return;
			}
			ListMenu.open(
					new StyledText("отменить задачу?" + taskPanel.getCurrentItem()),
					new StyledText[] {
						new StyledText("нет"),
						new StyledText("отменть")
					},
					this);
		}
		else if (tabs.getIndex() == 3)
		{
			NetSender.joinSchedule(schedulePanel.getIndex());
		}
	}
	
	public final void onLeftSoft()
	{
		if (tabs.getIndex() == 0)
		{
			if (taskPanel.getCurrentItem() == null)
			{
				return;
			}
			// The task list holds two entries per task, key then text, so halving the list index
			// gives the target; for example, list index 5 is the text of task 2.
			int index = taskPanel.getIndex()/2;
			LocationScreen.travelTo(slotTargets[index][0], slotTargets[index][1], slotTargets[index][2]);
			unlink();
		}
		else if (tabs.getIndex() == 1)
		{
			if (journalPanel.getCurrentItem() == null)
			{
				return;
			}
			int index = journalPanel.getIndex();
			LocationScreen.travelTo(taskTargets[index][0], taskTargets[index][1], taskTargets[index][2]);
			unlink();
		}
		else if (tabs.getIndex() == 2)
		{
			if (expPanel.getCurrentItem() == null)
			{
				return;
			}
			int index = expPanel.getIndex();
			LocationScreen.travelTo(expTargets[index][0], expTargets[index][1], expTargets[index][2]);
			unlink();
		}
		else if (tabs.getIndex() == 3)
		{
			NetSender.joinSchedule(schedulePanel.getIndex());
		}
	}
	
	public final void onBack()
	{
		unlink();
	}
	
	public final void onPointer(int x, int y)
	{
		tabs.onPointer(x, y);
		// The tap goes to both the tabs and the footer, and neither result stops the other.
		handleFooterTap(x, y);
	}

	public final void accept(int index)
	{
		if (taskPanel.getCurrentItem() == null)
		{
			return;
		}
		// Index 1 is the second dialog option. The key passed is slotKeys at the list's current
		// index.
		if (index == 1)
		{
			Equipment.cancelQuest(slotKeys[taskPanel.getIndex()]);
		}
	}
	
}
