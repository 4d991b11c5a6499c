package unnamed;

/**
 * 事件链节点，事件沿链转发到链尾节点处理
 */
public abstract class ChainNode extends DrawHelper {

	/** 节点页面编号，注册时使用 */
	private int level;
	/** 当前阶段，由setCurrentStage静态设置 */
	private static int currentPageID;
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

	public final void stage1() {
		if (next != null) {
			next.propagate1();
			return;
		}
		if (currentPageID != 1) {
			onStage1();
		}
		onStage1Tail();
	}

	public final void stage2() {
		if (next != null) {
			next.propagate2();
			return;
		}
		if (currentPageID != 2) {
			 onStage2();
		}
		onStage2Tail();
	}

	public final void stage3() {
		if (next != null) {
			next.propagate3();
			return;
		}
		if (currentPageID != 3) {
			onStage3();
		}
		onStage3Tail();
	}

	public final void stage4() {
		if (next != null) {
			next.propagate4();
			return;
		}
		if (currentPageID != 4) {
			onStage4();
		}
		onStage4Tail();
	}

	public final void stage9() {
		if (next != null) {
			next.stage9();
			return;
		}
		if (currentPageID != 9) {
			 onStage9();
		}
	}

	public final void stage10() {
		if (next != null) {
			next.stage10();
			return;
		}
		if (currentPageID != 10) {
			 onStage10();
		}
	}

	public final void stage11() {
		if (next != null) {
			next.stage11();
			return;
		}
		if (currentPageID != 11) {
			 onStage11();
		}
	}

	public final void stage12() {
			if (next != null) {
			next.stage12();
			return;
		}
	 	if (currentPageID != 12) {
			onStage12();
		}
	}

	public final void stage13() {
			if (next != null) {
			next.stage13();
			return;
		}
	 	if (currentPageID != 13) {
			onStage13();
		}
	}

	public final void stage14() {
			if (next != null) {
			next.stage14();
			return;
		}
		if (currentPageID != 14) {
			 onStage14();
		}
		onStage14Tail();
	}

	public final void stage15() {
			if (next != null) {
			next.stage15();
			return;
		}
		if (currentPageID != 15) {
			 onStage15();
		}
	}

	public final void stage16() {
			if (next != null) {
			next.stage16();
			return;
		}
		if (currentPageID != 16) {
			 onStage16();
		}
		onStage16Tail();
	}

	public final void stage17() {
			if (next != null) {
			next.stage17();
			return;
		}
		if (currentPageID != 17) {
			 onStage17();
		}
	}

	public final void stage18() {
			if (next != null) {
			next.stage18();
			return;
		}
		if (currentPageID != 18) {
			 onStage18();
		}
		onStage18Tail();
	}

	public final void stage19() {
			if (next != null) {
			next.stage19();
			return;
		}
		if (currentPageID != 19) {
			 onStage19();
		}
	}

	public final void stage20() {
			if (next != null) {
			next.stage20();
			return;
		}
		if (currentPageID != 20) {
			 onStage20();
		}
		onStage20Tail();
	}

	public final void stage21() {
			if (next != null) {
			next.stage21();
			return;
		}
		if (currentPageID != 21) {
			 onStage21();
		}
	}

	public final void stage22() {
			if (next != null) {
			next.stage22();
			return;
		}
		if (currentPageID != 22) {
			 onStage22();
		}
	}



	public final void stage23() {
			if (next != null) {
			next.stage23();
			return;
		}
		if (currentPageID != 23) {
			 onStage23();
		}
	}

	public final void stage24() {
		if (next != null) {
			next.stage24();
			return;
		}
		if (currentPageID != 24) {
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

	public final void dispatchPair(int status, int keyCode) {
		if (next != null) {
			next.dispatchPair(status, keyCode);
			return;
		}
		onPair(status, keyCode);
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
		if (currentPageID != 1) {
			onStage1();
		}
		onStage14Tail();
	}
	public final void propagate2() {
		if (next != null) {
			next.propagate2();
			return;
		}
		if (currentPageID != 2) {
			onStage2();
		}
		onStage20Tail();
	}
	public final void propagate3() {
		if (next != null) {
			next.propagate3();
			return;
		}
		if (currentPageID != 3) {
			onStage3();
		}
		onStage16Tail();
	}
	public final void propagate4() {
		if (next != null) {
			next.propagate4();
			return;
		}
		if (currentPageID != 4) {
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
	public void onPair(int status, int keyCode) {}
	
	public void onStage1Tail() {}
	public void onStage2Tail() {}	
	public void onStage3Tail() {}
	public void onStage4Tail() {}	
	public void onStage14Tail() {}	
	public void onStage20Tail() {}	
	public void onStage16Tail() {}	
	public void onStage18Tail() {}	
	

	public static int getCurrentStage() {
		return currentPageID;
	}

	protected static void setCurrentStage(int p) {
		currentPageID = p;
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
	 * @param c
	 */
	public final void appendChild(ChainNode c) {
		if (this == c) {
			return;
		}
		ChainNode tail = this;
		ChainNode next = null;
		while ((next = tail.next) != null) {
			tail = next;
		}
		c.next = null;
		tail.next = c;
		c.parent = tail;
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
