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

	public final void dispatchUpRight() {
		if (next != null) {
			next.propagate1();
			return;
		}
		if (heldAction != 1) {
			onStage1();
		}
		onStage1Tail();
	}

	public final void dispatchDownLeft() {
		if (next != null) {
			next.propagate2();
			return;
		}
		if (heldAction != 2) {
			 onStage2();
		}
		onStage2Tail();
	}

	public final void dispatchUpLeft() {
		if (next != null) {
			next.propagate3();
			return;
		}
		if (heldAction != 3) {
			onStage3();
		}
		onStage3Tail();
	}

	public final void dispatchDownRight() {
		if (next != null) {
			next.propagate4();
			return;
		}
		if (heldAction != 4) {
			onStage4();
		}
		onStage4Tail();
	}

	public final void dispatchLeftSoft() {
		if (next != null) {
			next.dispatchLeftSoft();
			return;
		}
		if (heldAction != 9) {
			 onStage9();
		}
	}

	public final void dispatchFire() {
		if (next != null) {
			next.dispatchFire();
			return;
		}
		if (heldAction != 10) {
			 onStage10();
		}
	}

	public final void dispatchBack() {
		if (next != null) {
			next.dispatchBack();
			return;
		}
		if (heldAction != 11) {
			 onStage11();
		}
	}

	public final void dispatchKey0() {
			if (next != null) {
			next.dispatchKey0();
			return;
		}
	 	if (heldAction != 12) {
			onStage12();
		}
	}

	public final void dispatchKey1() {
			if (next != null) {
			next.dispatchKey1();
			return;
		}
	 	if (heldAction != 13) {
			onStage13();
		}
	}

	public final void dispatchKey2() {
			if (next != null) {
			next.dispatchKey2();
			return;
		}
		if (heldAction != 14) {
			 onStage14();
		}
		onStage14Tail();
	}

	public final void dispatchKey3() {
			if (next != null) {
			next.dispatchKey3();
			return;
		}
		if (heldAction != 15) {
			 onStage15();
		}
	}

	public final void dispatchKey4() {
			if (next != null) {
			next.dispatchKey4();
			return;
		}
		if (heldAction != 16) {
			 onStage16();
		}
		onStage16Tail();
	}

	public final void dispatchKey5() {
			if (next != null) {
			next.dispatchKey5();
			return;
		}
		if (heldAction != 17) {
			 onStage17();
		}
	}

	public final void dispatchKey6() {
			if (next != null) {
			next.dispatchKey6();
			return;
		}
		if (heldAction != 18) {
			 onStage18();
		}
		onStage18Tail();
	}

	public final void dispatchKey7() {
			if (next != null) {
			next.dispatchKey7();
			return;
		}
		if (heldAction != 19) {
			 onStage19();
		}
	}

	public final void dispatchKey8() {
			if (next != null) {
			next.dispatchKey8();
			return;
		}
		if (heldAction != 20) {
			 onStage20();
		}
		onStage20Tail();
	}

	public final void dispatchKey9() {
			if (next != null) {
			next.dispatchKey9();
			return;
		}
		if (heldAction != 21) {
			 onStage21();
		}
	}

	public final void dispatchStar() {
			if (next != null) {
			next.dispatchStar();
			return;
		}
		if (heldAction != 22) {
			 onStage22();
		}
	}



	public final void dispatchPound() {
			if (next != null) {
			next.dispatchPound();
			return;
		}
		if (heldAction != 23) {
			 onStage23();
		}
	}

	public final void dispatchTapSelected() {
		if (next != null) {
			next.dispatchTapSelected();
			return;
		}
		if (heldAction != 24) {
			onStage24();
		}
	}

	public final void stopAll() {    //停止后续对象
		if (next != null) {
			next.stopAll();
			return;
		}
		onStopAll();
	}

	public final void dispatchPointer(int x, int y) {
		if (next != null) {
			next.dispatchPointer(x, y);
			return;
		}
		onPair(x, y);
	}

/***************************被传递事件****************************/
public void onStart() {
	}

	public void onIndexChange(int i) {}

	public void onStage12() {}
	public void onStage13() {onStage9();}
	public void onStage14() {onStage1();}
	public void onStage15() {onStage11();}
	public void onStage16() {onStage3();}
	public void onStage17() {onStage10();}
	public void onStage18() {onStage4();}
	public void onStage19() {onStage9();}
	public void onStage20() {onStage2();}
	public void onStage21() {onStage11();}
	public void onStage22() {}
	public void onStage23() {}
	
	
	/*******************************链尾传递事件***************************/
	public final void propagate1() {
		if (next != null) {
			next.propagate1();
			return;
		}
		if (heldAction != 1) {
			onStage1();
		}
		onStage14Tail();
	}
	public final void propagate2() {
		if (next != null) {
			next.propagate2();
			return;
		}
		if (heldAction != 2) {
			onStage2();
		}
		onStage20Tail();
	}
	public final void propagate3() {
		if (next != null) {
			next.propagate3();
			return;
		}
		if (heldAction != 3) {
			onStage3();
		}
		onStage16Tail();
	}
	public final void propagate4() {
		if (next != null) {
			next.propagate4();
			return;
		}
		if (heldAction != 4) {
			onStage4();
		}
		onStage18Tail();
	}
 
/*******************其他传递事件*************************/
	public void onStage1() {}
	public void onStage2() {}
	public void onStage3() {}
	public void onStage4() {}
	public void onStage9() {} 
	public void onStage11() {unlink();}
	public void onStage10() {}
	public void onStage24() {}
	public void onStopAll() {}
	public int getIndex() {return -1;}
	public void onPair(int x, int y) {}
	
	public void onStage1Tail() {}
	public void onStage2Tail() {}	
	public void onStage3Tail() {}
	public void onStage4Tail() {}	
	public void onStage14Tail() {}	
	public void onStage20Tail() {}	
	public void onStage16Tail() {}	
	public void onStage18Tail() {}	
	

	public static int getCurrentStage() {
		return heldAction;
	}

	protected static void setCurrentStage(int action) {
		heldAction = action;
	}

	
	/*******************************节点管理************************************/
	/**
	 * 按页面编号注册：已有同编号页面时追加到其链尾，否则注册为新页面
	 */
	public final void register() {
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
		if (this == node) {
			return;
		}
		ChainNode tail = this;
		ChainNode following = null;
		while ((following = tail.next) != null) {
			tail = following;
		}
		node.next = null;
		tail.next = node;
		node.parent = tail;
		if (GameScreen.getPage(4) != null) {
			GameScreen.clearSlot4();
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
			parent.next = null;
		} else {
			GameScreen.unregisterPage(this);
		}
		next = null;
	}
}
