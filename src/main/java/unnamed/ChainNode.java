/*
 * Pages are held as singly linked chains of nodes. Every dispatch method recurses along next until
 * it reaches the tail node, and only that tail runs a handler, so the most recently appended node
 * receives input and drawing. A static heldAction code, shared by all nodes, suppresses the
 * matching on-handler, while the hold hooks still run. By default, numeric keys map onto the
 * direction, fire, soft-key and back handlers, and back unlinks the node. Nodes enter through
 * register, which looks up a page by level in GameScreen, and leave through unlink.
 */
package unnamed;

/**
 * 事件链节点，事件沿链转发到链尾节点处理
 */
public abstract class ChainNode extends DrawHelper {

	/** 节点页面编号，注册时使用 */
	private int level;
	/** 当前阶段，由setCurrentStage静态设置 */
	private static int heldAction;
	/** 父指针 */
	private ChainNode parent = null;
	/** 子指针 */
	private ChainNode next = null;

	public ChainNode(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * When this node has a successor, the diagonal is passed on as a plain up event. So
	 * onHoldUpRight fires only when this node is itself the tail; the other three diagonals below
	 * behave the same way.
	 */
	public final void dispatchUpRight() {
		if (next != null) {
			next.dispatchUp();
			return;
		}
		// Each dispatch compares the shared heldAction with its own code; only the on-handler is
		// skipped on a match, and the hold hook after it runs regardless.
		if (heldAction != 1) {
			onUp();
		}
		onHoldUpRight();
	}

	public final void dispatchDownLeft() {
		if (next != null) {
			next.dispatchDown();
			return;
		}
		if (heldAction != 2) {
			 onDown();
		}
		onHoldDownLeft();
	}

	public final void dispatchUpLeft() {
		if (next != null) {
			next.dispatchLeft();
			return;
		}
		if (heldAction != 3) {
			onLeft();
		}
		onHoldUpLeft();
	}

	public final void dispatchDownRight() {
		if (next != null) {
			next.dispatchRight();
			return;
		}
		if (heldAction != 4) {
			onRight();
		}
		onHoldDownRight();
	}

	public final void dispatchLeftSoft() {
		if (next != null) {
			next.dispatchLeftSoft();
			return;
		}
		if (heldAction != 9) {
			 onLeftSoft();
		}
	}

	public final void dispatchFire() {
		if (next != null) {
			next.dispatchFire();
			return;
		}
		if (heldAction != 10) {
			 onFire();
		}
	}

	public final void dispatchBack() {
		if (next != null) {
			next.dispatchBack();
			return;
		}
		if (heldAction != 11) {
			 onBack();
		}
	}

	public final void dispatchKey0() {
			if (next != null) {
			next.dispatchKey0();
			return;
		}
	 	if (heldAction != 12) {
			onKey0();
		}
	}

	public final void dispatchKey1() {
			if (next != null) {
			next.dispatchKey1();
			return;
		}
	 	if (heldAction != 13) {
			onKey1();
		}
	}

	public final void dispatchKey2() {
			if (next != null) {
			next.dispatchKey2();
			return;
		}
		// Keys 2, 4, 6 and 8 also call the straight hold hooks after their key handler, just as
		// dispatchUp, dispatchLeft, dispatchRight and dispatchDown do.
		if (heldAction != 14) {
			 onKey2();
		}
		onHoldUp();
	}

	public final void dispatchKey3() {
			if (next != null) {
			next.dispatchKey3();
			return;
		}
		if (heldAction != 15) {
			 onKey3();
		}
	}

	public final void dispatchKey4() {
			if (next != null) {
			next.dispatchKey4();
			return;
		}
		if (heldAction != 16) {
			 onKey4();
		}
		onHoldLeft();
	}

	public final void dispatchKey5() {
			if (next != null) {
			next.dispatchKey5();
			return;
		}
		if (heldAction != 17) {
			 onKey5();
		}
	}

	public final void dispatchKey6() {
			if (next != null) {
			next.dispatchKey6();
			return;
		}
		if (heldAction != 18) {
			 onKey6();
		}
		onHoldRight();
	}

	public final void dispatchKey7() {
			if (next != null) {
			next.dispatchKey7();
			return;
		}
		if (heldAction != 19) {
			 onKey7();
		}
	}

	public final void dispatchKey8() {
			if (next != null) {
			next.dispatchKey8();
			return;
		}
		if (heldAction != 20) {
			 onKey8();
		}
		onHoldDown();
	}

	public final void dispatchKey9() {
			if (next != null) {
			next.dispatchKey9();
			return;
		}
		if (heldAction != 21) {
			 onKey9();
		}
	}

	public final void dispatchStar() {
			if (next != null) {
			next.dispatchStar();
			return;
		}
		if (heldAction != 22) {
			 onStar();
		}
	}



	public final void dispatchPound() {
			if (next != null) {
			next.dispatchPound();
			return;
		}
		if (heldAction != 23) {
			 onPound();
		}
	}

	public final void dispatchTapSelected() {
		if (next != null) {
			next.dispatchTapSelected();
			return;
		}
		if (heldAction != 24) {
			onTapSelected();
		}
	}

	/**
	 * Only the tail's onDraw runs, so nodes earlier in the chain are not drawn by this dispatch,
	 * and no heldAction check applies to drawing or pointer events.
	 */
	public final void dispatchDraw() {    //停止后续对象
		if (next != null) {
			next.dispatchDraw();
			return;
		}
		onDraw();
	}

	public final void dispatchPointer(int x, int y) {
		if (next != null) {
			next.dispatchPointer(x, y);
			return;
		}
		onPointer(x, y);
	}

/***************************被传递事件****************************/
public void onTick() {
	}

	public void setIndex(int i) {}

	/**
	 * Default key mapping: 1 and 7 act as the left soft key, 3 and 9 as back, 5 as fire, and 2, 4,
	 * 6 and 8 as up, left, right and down; 0, star and pound do nothing unless overridden.
	 */
	public void onKey0() {}
	public void onKey1() {onLeftSoft();}
	public void onKey2() {onUp();}
	public void onKey3() {onBack();}
	public void onKey4() {onLeft();}
	public void onKey5() {onFire();}
	public void onKey6() {onRight();}
	public void onKey7() {onLeftSoft();}
	public void onKey8() {onDown();}
	public void onKey9() {onBack();}
	public void onStar() {}
	public void onPound() {}
	
	
	/*******************************链尾传递事件***************************/
	public final void dispatchUp() {
		if (next != null) {
			next.dispatchUp();
			return;
		}
		if (heldAction != 1) {
			onUp();
		}
		onHoldUp();
	}
	public final void dispatchDown() {
		if (next != null) {
			next.dispatchDown();
			return;
		}
		if (heldAction != 2) {
			onDown();
		}
		onHoldDown();
	}
	public final void dispatchLeft() {
		if (next != null) {
			next.dispatchLeft();
			return;
		}
		if (heldAction != 3) {
			onLeft();
		}
		onHoldLeft();
	}
	public final void dispatchRight() {
		if (next != null) {
			next.dispatchRight();
			return;
		}
		if (heldAction != 4) {
			onRight();
		}
		onHoldRight();
	}
 
/*******************其他传递事件*************************/
	public void onUp() {}
	public void onDown() {}
	public void onLeft() {}
	public void onRight() {}
	public void onLeftSoft() {} 
	/**
	 * By default back detaches this node, so pressing back on a tail removes it, and the parent
	 * becomes the tail that receives later events.
	 */
	public void onBack() {unlink();}
	public void onFire() {}
	public void onTapSelected() {}
	public void onDraw() {}
	public int getIndex() {return -1;}
	public void onPointer(int x, int y) {}
	
	public void onHoldUpRight() {}
	public void onHoldDownLeft() {}	
	public void onHoldUpLeft() {}
	public void onHoldDownRight() {}	
	public void onHoldUp() {}	
	public void onHoldDown() {}	
	public void onHoldLeft() {}	
	public void onHoldRight() {}	
	

	public static int getHeldAction() {
		return heldAction;
	}

	/**
	 * heldAction is static, so setting it changes event filtering in every chain at once until it
	 * is set again.
	 */
	protected static void setHeldAction(int action) {
		heldAction = action;
	}

	
	/*******************************节点管理************************************/
	/**
	 * 按页面编号注册：已有同编号页面时追加到其链尾，否则注册为新页面
	 */
	public final void register() {
		// Levels 2, 3 and 5 always register a new page, even when one with the same level exists.
		// Any other level is appended to the tail of an existing page's chain if there is one,
		// otherwise it becomes a new page.
		switch (level) {
			case 2:
			case 3:
			case 5:
				break;
			default:
				if (GameScreen.getPage(level) != null) {
					GameScreen.getPage(level).appendChild(this);
					return;
				}
		}
		GameScreen.registerPage(this);
	}

	/**
	 * 追加到链尾
	 * @param node
	 */
	public final void appendChild(ChainNode node) {
		// Appending a node to itself would make it its own successor and loop dispatch forever, so
		// it is ignored.
		if (this == node) {
			return;
		}
		ChainNode tail = this;
		ChainNode following = null;
		while ((following = tail.next) != null) {
			tail = following;
		}
		// Clearing node.next drops whatever chain the appended node carried, so the appended node
		// always becomes the new tail.
		node.next = null;
		tail.next = node;
		node.parent = tail;
		// Appending any node while a page is registered at level 4 also closes the loading
		// display.
		if (GameScreen.getPage(4) != null) {
			GameScreen.closeLoading();
		}
	}

	public final ChainNode getNext() {
		return next;
	}

	public final ChainNode getParent() {
		return parent;
	}

	public final void unlink() {
		if (parent != null) {
			// Clearing the parent's link cuts this node, and everything after it, off the chain. A
			// node with no parent is a page head, and is removed from GameScreen instead.
			parent.next = null;
		} else {
			GameScreen.unregisterPage(this);
		}
		next = null;
	}
}
