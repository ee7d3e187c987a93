/*
 * Fans input-method events out to registered plug-ins (IPlus objects) without blocking the caller.
 * Each public event method packs its arguments into a Message for handler. On the handler's
 * thread, HandlerCallback unpacks the Message and calls the matching dispatchEvent method, which
 * invokes every plus listed for that event flag. Pluses are kept twice: by key in plusSet for
 * lookup and memory trimming, and per event flag in pluses for dispatch. handler must exist before
 * any event or unregister call, and is set by the constructor's thread or by init, whichever gets
 * there first.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.framework.memory.MemoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

/**
 * Implements both the plug-in manager contract and the memory-trim callback. Subclasses inherit
 * registration and dispatch, and may override dispatchEventOnIMEWindowHidden, the one dispatch
 * method not marked final.
 */
public abstract class AbstractPlusManager implements IPlusManager, IMemoryManager {

	/**
	 * Picks the event thread, then registers with the MemoryManager singleton so trimMemory calls
	 * reach this manager. Off the main thread the Handler is bound to the calling thread's looper,
	 * so such a thread is expected to have one prepared already.
	 */
	protected AbstractPlusManager() {
		// Events are dispatched on a separate looper thread when created on the main thread
		if(Looper.getMainLooper() == Looper.myLooper()) {
			// handler stays null until this thread runs its synchronized block; init covers that
			// gap by creating a handler itself if it still finds null.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					synchronized (AbstractPlusManager.this) {
						// If init already installed a handler, this thread returns without looping
						// and ends, and events run on the looper init bound instead.
						if (handler != null) {
							return;
						}
						handler = new Handler(Looper.myLooper(), new HandlerCallback(AbstractPlusManager.this));
					}
					// Blocks for the life of the thread, running queued event messages and posted
					// unregister runnables one at a time in order.
					Looper.loop();
				}
			}).start();
		} else {
			handler = new Handler(Looper.myLooper(), new HandlerCallback(this));
		}
		
		MemoryManager.getInstance().registerCallback(5, this);
	}

	/**
	 * Maps each event flag to the pluses that receive it, in registration order. A published array
	 * is never modified: addPlus swaps in a modified clone, and the volatile write makes it
	 * visible to the handler thread. Each list is guarded by locking on the list itself.
	 */
	volatile SparseArray<List<IPlus>> pluses = new SparseArray<List<IPlus>>();
	/**
	 * A key maps to one plus at a time, so register(IPlus) with an existing key replaces the
	 * entry, while the earlier plus stays in its event lists.
	 */
	Map<String, IPlus> plusSet = Collections.synchronizedMap(new HashMap<String, IPlus>());
	/**
	 * Holds the application context from init, which outlives the context the caller passed in;
	 * null until init runs.
	 */
	private Context context;
	private IPlusConnector plusConnector;
	
	/**
	 * Target of every event message and of unregister. volatile so a value written by the
	 * constructor's looper thread is visible to the threads that send events.
	 */
	volatile Handler handler;

	/**
	 * The null check runs under the same lock the constructor's thread takes, so only one Handler
	 * is ever installed. A handler created here uses the looper of the thread calling init.
	 */
	@Override
	public void init(Context context, IPlusConnector plusConnector) {
		this.context = context.getApplicationContext();
		this.plusConnector = plusConnector;

		synchronized (this) {
			if (handler == null) {
				handler = new Handler(new HandlerCallback(this));
			}
		}

	}

	@Override
	public IPlusConnector getPlusConnector() {
		return plusConnector;
	}

	/**
	 * Subscribes the plus to all 23 event flags before calling onRegister, so the plus is already
	 * in every list when onRegister runs. addPlus skips lists that already hold it, so registering
	 * the same plus twice does not double its events.
	 */
	@Override
	public void register(IPlus plus) {
		plusSet.put(plus.getKey(), plus);
		addPlus(plus, EVENT_FILTER_ON_CREATE);
		addPlus(plus, EVENT_FILTER_ON_DESTROY);
		addPlus(plus, EVENT_FILTER_ON_CREATE_INPUT_VIEW);
		addPlus(plus, EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW);
		addPlus(plus, EVENT_FILTER_ON_START_INPUT);
		addPlus(plus, EVENT_FILTER_ON_START_INPUT_VIEW);
		addPlus(plus, EVENT_FILTER_ON_KEY_DOWN);
		addPlus(plus, EVENT_FILTER_ON_KEY_UP);
		addPlus(plus, EVENT_FILTER_ON_KEY_LONG_PRESS);
		addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_DOWN);
		addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_UP);
		addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS);
		addPlus(plus, EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW);
		addPlus(plus, EVENT_FILTER_ON_FINISH_INPUT_VIEW);
		addPlus(plus, EVENT_FILTER_ON_FINISH_INPUT);
		addPlus(plus, EVENT_FILTER_ON_UPDATE_THEME);
		addPlus(plus, EVENT_FILTER_ON_CONFIGURATION_CHANGED);
		addPlus(plus, EVENT_FILTER_ON_UPDATE_SELECTION);
		addPlus(plus, EVENT_FILTER_ON_RESIZE_WINDOW);
		addPlus(plus, EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED);
		addPlus(plus, EVENT_FILTER_ON_PLUS_CLICKED);
		addPlus(plus, EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD);
		addPlus(plus, EVENT_FILTER_ON_IME_WIDDOW_HIDDEN);
		plus.onRegister();
	}

	/**
	 * A flag's list is joined when eventsFlag shares any set bit with that EVENT_FILTER constant.
	 * Repeated calls add to earlier subscriptions rather than replacing them, and onRegister runs
	 * on every call.
	 */
	@Override
	public void register(IPlus plus, int eventsFlag) {
		// Unlike register(IPlus), an existing entry for the key is kept. A second plus with the
		// same key then gets events but is not what getPlus returns.
		if (!plusSet.containsKey(plus.getKey())) {
			plusSet.put(plus.getKey(), plus);
		}

		// A zero mask joins no event list, yet the plus is still recorded in plusSet, so getPlus
		// and trimMemory still reach it.
		if (eventsFlag == 0) {
			plus.onRegister();
			return;
		}

		if ((eventsFlag & EVENT_FILTER_ON_CREATE) > 0) {
			addPlus(plus, EVENT_FILTER_ON_CREATE);
		}

		if ((eventsFlag & EVENT_FILTER_ON_DESTROY) > 0) {
			addPlus(plus, EVENT_FILTER_ON_DESTROY);
		}

		if ((eventsFlag & EVENT_FILTER_ON_CREATE_INPUT_VIEW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_CREATE_INPUT_VIEW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_START_INPUT) > 0) {
			addPlus(plus, EVENT_FILTER_ON_START_INPUT);
		}

		if ((eventsFlag & EVENT_FILTER_ON_START_INPUT_VIEW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_START_INPUT_VIEW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEY_DOWN) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEY_DOWN);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEY_UP) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEY_UP);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEYBOARD_KEY_DOWN) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_DOWN);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEYBOARD_KEY_UP) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_UP);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS);
		}

		if ((eventsFlag & EVENT_FILTER_ON_KEY_LONG_PRESS) > 0) {
			addPlus(plus, EVENT_FILTER_ON_KEY_LONG_PRESS);
		}

		if ((eventsFlag & EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_FINISH_INPUT_VIEW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_FINISH_INPUT_VIEW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_FINISH_INPUT) > 0) {
			addPlus(plus, EVENT_FILTER_ON_FINISH_INPUT);
		}

		if ((eventsFlag & EVENT_FILTER_ON_UPDATE_THEME) > 0) {
			addPlus(plus, EVENT_FILTER_ON_UPDATE_THEME);
		}

		if ((eventsFlag & EVENT_FILTER_ON_CONFIGURATION_CHANGED) > 0) {
			addPlus(plus, EVENT_FILTER_ON_CONFIGURATION_CHANGED);
		}

		if ((eventsFlag & EVENT_FILTER_ON_UPDATE_SELECTION) > 0) {
			addPlus(plus, EVENT_FILTER_ON_UPDATE_SELECTION);
		}

		if ((eventsFlag & EVENT_FILTER_ON_RESIZE_WINDOW) > 0) {
			addPlus(plus, EVENT_FILTER_ON_RESIZE_WINDOW);
		}

		if ((eventsFlag & EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED) > 0) {
			addPlus(plus, EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED);
		}

		if ((eventsFlag & EVENT_FILTER_ON_PLUS_CLICKED) > 0) {
			addPlus(plus, EVENT_FILTER_ON_PLUS_CLICKED);
		}
		
		if ((eventsFlag & EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD) > 0) {
			addPlus(plus, EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD);
		}

		if ((eventsFlag & EVENT_FILTER_ON_IME_WIDDOW_HIDDEN) > 0) {
			addPlus(plus, EVENT_FILTER_ON_IME_WIDDOW_HIDDEN);
		}
		
		plus.onRegister();
	}

	/**
	 * Synchronized on this so two registrations cannot both clone the old array and lose each
	 * other's new list. Dispatch methods never take this lock; they read pluses once and see
	 * either the old array without the flag or the finished copy.
	 */
	private synchronized void addPlus(IPlus plus, int eventFlag) {
		List<IPlus> eventList = pluses.get(eventFlag);
		if (eventList == null) {
			eventList = new ArrayList<IPlus>();
			// A new key goes into a copy that is published whole by the volatile write below. The
			// clone shares the existing lists, so lists already seen by readers are still the ones
			// updated.
			SparseArray<List<IPlus>> copy = pluses.clone();
			copy.put(eventFlag, eventList);
			pluses = copy;
		}
		// Locking the list makes the add wait for any dispatch iterating it, and the contains
		// check keeps each plus at most once per event.
		synchronized (eventList) {
			if (!eventList.contains(plus)) {
				eventList.add(plus);
			}
		}
	}

	/**
	 * The removal is posted to handler's thread, so it runs after any event messages already
	 * queued; the plus still receives those events. Removal never overlaps a dispatch on that
	 * thread. The call returns before removal happens. Any exception, including one from
	 * onUnregister, is printed and dropped so the event thread keeps running.
	 */
	@Override
	public void unregister(final IPlus plus) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Removes whatever is stored under this key, which can be a different plus
					// registered through register(IPlus, int). Lists left empty stay in pluses.
					plusSet.remove(plus.getKey());
					for (int i = 0, size = pluses.size(); i < size; i++) {
						List<IPlus> eventList = pluses.valueAt(i);
						synchronized (eventList) {
							eventList.remove(plus);
						}
					}
					plus.onUnregister();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each on... method below only queues a Message whose what is the event flag. It returns
	 * before any plus runs, and pluses see events in the order they were sent. The layout written
	 * here (obj, arg1, or an Object[] in fixed order) must match what HandlerCallback reads for
	 * the same flag.
	 */
	@Override
	public void onCandidateWordSelected(WnnWord word) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED);
		msg.obj = word;
		msg.sendToTarget();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_CONFIGURATION_CHANGED);
		msg.obj = newConfig;
		msg.sendToTarget();
	}

	@Override
	public void onCreate() {
		handler.obtainMessage(EVENT_FILTER_ON_CREATE).sendToTarget();

	}

	@Override
	public void onCreateCandidatesView(View view) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW);
		msg.obj = view;
		msg.sendToTarget();

	}

	@Override
	public void onCreateInputView(View view) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_CREATE_INPUT_VIEW);
		msg.obj = view;
		msg.sendToTarget();
	}

	@Override
	public void onDestroy() {
		handler.obtainMessage(EVENT_FILTER_ON_DESTROY).sendToTarget();

	}

	@Override
	public void onFinishCandidatesView() {
		handler.obtainMessage(EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW).sendToTarget();
	}

	@Override
	public void onFinishInput() {
		handler.obtainMessage(EVENT_FILTER_ON_FINISH_INPUT).sendToTarget();
	}

	@Override
	public void onFinishInputView() {
		handler.obtainMessage(EVENT_FILTER_ON_FINISH_INPUT_VIEW).sendToTarget();
	}

	@Override
	public void onKeyboardKeyDown(SimejiKeyboardView keyboard, Key key) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_KEYBOARD_KEY_DOWN);
		// Slot 0 holds the view and slot 1 the key, the order HandlerCallback casts them in.
		msg.obj = new Object[] { keyboard, key };
		msg.sendToTarget();
	}

	@Override
	public void onKeyboardKeyLongPress(SimejiKeyboardView keyboard, Key key) {
		Message msg = handler
				.obtainMessage(EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS);
		msg.obj = new Object[] { keyboard, key };
		msg.sendToTarget();
	}

	@Override
	public void onKeyboardKeyUp(SimejiKeyboardView keyboard, Key key) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_KEYBOARD_KEY_UP);
		msg.obj = new Object[] { keyboard, key };
		msg.sendToTarget();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_KEY_DOWN);
		msg.obj = event;
		// The key code travels in arg1 and the KeyEvent in obj.
		msg.arg1 = keyCode;
		msg.sendToTarget();
	}

	@Override
	public void onKeyLongPress(int keyCode, KeyEvent event) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_KEY_LONG_PRESS);
		msg.obj = event;
		msg.arg1 = keyCode;
		msg.sendToTarget();
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_KEY_UP);
		msg.obj = event;
		msg.arg1 = keyCode;
		msg.sendToTarget();
	}

	@Override
	public void onPlusClicked(ILauchable lauchable) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_PLUS_CLICKED);
		msg.obj = lauchable;
		msg.sendToTarget();
	}

	@Override
	public void onResizeWindow() {
		handler.obtainMessage(EVENT_FILTER_ON_RESIZE_WINDOW).sendToTarget();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_START_INPUT);
		// restarting is autoboxed to Boolean so it fits in the array; HandlerCallback unboxes slot
		// 1.
		msg.obj = new Object[] { attribute, restarting };
		msg.sendToTarget();

	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_START_INPUT_VIEW);
		msg.obj = new Object[] { attribute, restarting };
		msg.sendToTarget();
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_UPDATE_SELECTION);
		// The six ints are boxed to Integer in parameter order, and HandlerCallback reads slots 0
		// to 5 in the same order.
		msg.obj = new Object[] { oldSelStart, oldSelEnd, newSelStart,
				newSelEnd, candidatesStart, candidatesEnd };
		msg.sendToTarget();
	}

	@Override
	public void onUpdateTheme() {
		handler.obtainMessage(EVENT_FILTER_ON_UPDATE_THEME).sendToTarget();
	}

	@Override
	public void onLearnedCandidateWord(WnnEngine engine, WnnWord word) {
		Message msg = handler.obtainMessage(EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD);
		// Engine in slot 0, word in slot 1.
		msg.obj = new Object[] { engine, word };
		msg.sendToTarget();
	}

	@Override
	public void onIMEWindowHidden() {
		handler.obtainMessage(EVENT_FILTER_ON_IME_WIDDOW_HIDDEN).sendToTarget();
	}

	/**
	 * Every dispatch method has this shape. It looks up the list for one flag and returns if
	 * nothing ever subscribed. Otherwise it calls each plus in registration order while holding
	 * the list's lock. These methods run on handler's thread through HandlerCallback, and a plus
	 * that throws stops the remaining pluses for that event.
	 */
	final void dispatchEventOnCreate() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_CREATE);
		if (eventList != null) {
			synchronized (eventList) {
				// size is read once before the loop. The list lock is reentrant, so a plus that
				// registers another plus for this event from its callback adds to the list, but
				// that plus is not called until the next event.
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onCreate();
				}
			}
		}
	}

	final void dispatchEventOnCreateInputView(View view) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_CREATE_INPUT_VIEW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onCreateInputView(view);
				}
			}
		}
	}

	final void dispatchEventOnCreateCandidatesView(View view) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onCreateCandidatesView(view);
				}
			}
		}
	}

	final void dispatchEventOnDestroy() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_DESTROY);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onDestroy();
				}
			}
		}
	}

	final void dispatchEventOnKeyDown(int keyCode, KeyEvent event) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEY_DOWN);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyDown(keyCode, event);
				}
			}
		}
	}

	final void dispatchEventOnKeyUp(int keyCode, KeyEvent event) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEY_UP);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyUp(keyCode, event);
				}
			}
		}
	}

	final void dispatchEventOnKeyboardKeyDown(SimejiKeyboardView keyboardView,
			Key key) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEYBOARD_KEY_DOWN);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyboardKeyDown(keyboardView, key);
				}
			}
		}
	}

	final void dispatchEventOnKeyboardKeyUp(SimejiKeyboardView keyboardView,
			Key key) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEYBOARD_KEY_UP);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyboardKeyUp(keyboardView, key);
				}
			}
		}
	}

	final void dispatchEventOnKeyboardKeyLongPress(
			SimejiKeyboardView keyboardView, Key key) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyboardKeyLongPress(keyboardView, key);
				}
			}
		}
	}

	final void dispatchEventOnKeyLongPress(int keyCode, KeyEvent event) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_KEY_LONG_PRESS);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onKeyLongPress(keyCode, event);
				}
			}
		}
	}

	final void dispatchEventOnStartInput(EditorInfo attribute, boolean restarting) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_START_INPUT);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onStartInput(attribute, restarting);
				}
			}
		}
	}

	final void dispatchEventOnStartInputView(EditorInfo attribute, boolean restarting) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_START_INPUT_VIEW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onStartInputView(attribute, restarting);
				}
			}
		}
	}

	final void dispatchEventOnFinishInputView() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_FINISH_INPUT_VIEW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onFinishInputView();
				}
			}
		}
	}

	final void dispatchEventOnFinishInput() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_FINISH_INPUT);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onFinishInput();
				}
			}
		}
	}

	final void dispatchEventOnFinishCandidatesView() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onFinishCandidatesView();
				}
			}
		}
	}

	final void dispatchEventOnUpdateTheme() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_UPDATE_THEME);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onUpdateTheme();
				}
			}
		}
	}

	final void dispatchEventOnConfigurationChanged(Configuration newConfig) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_CONFIGURATION_CHANGED);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onConfigurationChanged(newConfig);
				}
			}
		}
	}

	final void dispatchEventOnUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_UPDATE_SELECTION);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
				}
			}
		}
	}

	final void dispatchEventOnResizeWindow() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_RESIZE_WINDOW);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onResizeWindow();
				}
			}
		}
	}

	final void dispatchEventOnCandidateWordSelected(WnnWord word) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onCandidateWordSelected(word);
				}
			}
		}
	}

	final void dispatchEventOnPlusClicked(ILauchable lauchable) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_PLUS_CLICKED);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onPlusClicked(lauchable);
				}
			}
		}
	}

	final void dispatchEventLearnedCandidateWord(WnnEngine enigne, WnnWord word) {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onLearnedCandidateWord(enigne, word);
				}
			}
		}
	}

	/**
	 * HandlerCallback calls this for the window-hidden flag; being protected and non-final, an
	 * override in a subclass replaces this loop.
	 */
	protected void dispatchEventOnIMEWindowHidden() {
		List<IPlus> eventList = pluses.get(EVENT_FILTER_ON_IME_WIDDOW_HIDDEN);
		if (eventList != null) {
			synchronized (eventList) {
				for (int i = 0, size = eventList.size(); i < size; i++) {
					eventList.get(i).onIMEWindowHidden();
				}
			}
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Returns null for a key never registered or already removed by unregister.
	 */
	@Override
	public IPlus getPlus(String key) {
		return plusSet.get(key);
	}

	/**
	 * Runs on the caller's thread, not through handler. The values are copied first so the loop
	 * does not walk the synchronized map's live view while pluses trim. Only pluses that also
	 * implement IMemoryManager receive the level, unchanged.
	 */
	@Override
	public void trimMemory(int level) {
		for (IPlus plus : new ArrayList<IPlus>(plusSet.values())) {
			if(plus instanceof IMemoryManager){
				((IMemoryManager)plus).trimMemory(level);
			}
		}
	}
}
