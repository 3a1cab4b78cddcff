/*
 * Base task type carrying an operation kind, an input list, an output slot and a listener.
 * Subclasses override run and call setOutput, and WorkerPool then hands getOutput to the listener.
 * Separately, a static list guarded by a ReentrantLock lets threads queue plain Runnables with
 * setRunnable and drain them one at a time with runQ.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CustomRunnable implements Runnable {
	
	public static enum OpType{
		GENERAL,
		POPUP_LOAD,
		PLAYER_SEGMENT,
	}
	
	private static volatile List<Runnable> runnableQ;
	private static ReentrantLock qLock;
	private OpType opType;
	private WorkerListener listener;
	private Object outputObj;
	public List<Object> intputObjList;
	
	static{
		runnableQ = new ArrayList<Runnable>();
		qLock= new ReentrantLock();
	}
	
	public CustomRunnable(){
		this.opType = null;
		this.listener = null;
		this.outputObj = null;
		this.intputObjList = null;
	}
	
	public CustomRunnable(List<Object> inputObjList){
		this(OpType.GENERAL, inputObjList, null);
	}
	
	public CustomRunnable(OpType opType, WorkerListener listener){
		this.outputObj = null;
		this.intputObjList = null;
		this.opType = opType;
		this.listener = listener;
	}
	
	public CustomRunnable(OpType opType, List<Object> inputObjList, WorkerListener listener){
		this.outputObj = null;
		this.opType = opType;
		this.intputObjList = inputObjList;
		this.listener = listener;
	}
	
	public static void setRunnable(Runnable runnable){
		qLock.lock();
		try {
			if(runnableQ == null){
				runnableQ = new ArrayList<Runnable>();
			}
			runnableQ.add(runnable);
		}finally{
			qLock.unlock();
		}
	}
	
	public static void runQ(){
		// The unlocked size check is only a quick skip. With tryLock, a caller that finds another
		// thread draining returns at once instead of waiting. Emptiness is checked again under the
		// lock because the list may have been emptied in between.
		if(runnableQ.size() > 0 && qLock.tryLock()){
			try{
				if(runnableQ.isEmpty()){
					return;
				}
				// Each call runs at most one task, oldest first, on the calling thread while
				// holding the lock. Because the lock is reentrant, that task may itself queue more
				// work.
				Runnable runnable  = runnableQ.remove(0);
				runnable.run();
			}finally{
				qLock.unlock();
			}
		}
	}
	
	public WorkerListener getListener(){
		return this.listener;
	}
	
	public OpType getOpType(){
		return this.opType;
	}
	
	public Object getOutput(){
		return this.outputObj;
	}
	
	public void setOutput(Object obj){
		this.outputObj = obj;
	}

	@Override
	public void run() {
		//Do nothing! SubClass should implement this run()
	}

}
