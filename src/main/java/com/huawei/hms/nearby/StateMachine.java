/*
 * Hierarchical state machine driven by an Android Handler on the given Looper. States are
 * registered in a tree by parent links, and the handler keeps the active path from root to current
 * leaf in stateStack. Setup is addState and setInitialState, then start, which sizes the stacks,
 * prepares the initial path and queues an init message ahead of all others. Each message is
 * offered to the current leaf and passed up to parents until one accepts it. Any transition
 * requested meanwhile then exits and enters states. A quit message moves to a terminal state that
 * tears the machine down.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StateMachine {
    private String name;
    private SmHandler handler;
    private HandlerThread thread;

    public static class SmHandler extends Handler {
        // Token object carried by the init (-2) and quit (-1) messages
        private static final Object initToken = new Object();
        private StateMachine stateMachine;
        /**
         * Messages put back at the front of the queue after each transition, keeping their list
         * order.
         */
        private ArrayList<Message> deferredMessages;
        /**
         * Active states from the root at index 0 to the current leaf at stateStackTop; entries
         * above the top are stale.
         */
        private StateInfo[] stateStack;
        /**
         * Scratch path built leaf first during a transition, then copied onto stateStack in
         * reverse; tempStackCount is its used length.
         */
        private StateInfo[] tempStack;
        private int stateStackTop;
        private Message currentMessage;
        private TopState topState;
        private NotHandledState noneState;
        private State initialState;
        /**
         * Transition requested while the current message is handled; performTransitions applies it
         * and clears it.
         */
        private State destState;
        private HashMap<State,StateInfo> stateInfo;
        /**
         * False until the init message is handled; every message before it is logged and dropped.
         */
        private boolean initialized;
        private int tempStackCount;

        /**
         * Accepts every message, so a chain ending here never yields an unhandled report.
         */
        public static class TopState extends State {
            private TopState() {

            }

            @Override
            public boolean processMessage(Message message) {
                return true;
            }
        }

        /**
         * Declines every message; it is the target of quit, and a transition ending here triggers
         * cleanup.
         */
        public static class NotHandledState extends State {
            private NotHandledState() {

            }

            @Override
            public boolean processMessage(Message message) {
                return false;
            }
        }

        public static class StateInfo {
            State state;
            StateInfo parentState;
            boolean active;

            private StateInfo() {

            }

            @Override
            public String toString() {
                return "state=" + state.getName() + ",active=" + active +
                        ",pStateInfo=" + (parentState == null ? "null" : parentState.state.getName());
            }
        }

        /**
         * Walks from the initial state up through its parents into tempStack, then copies it onto
         * an empty stateStack so the root sits at index 0 and the initial state on top. Enter
         * methods run later, when init arrives.
         */
        private void setupInitialStateStack() {
            NstackxLog.logDebug("StateMachine", "initialStateStack, mInitState=" + initialState.getName());

            StateInfo curStateInfo = stateInfo.get(initialState);
            for(tempStackCount = 0; curStateInfo != null; ++tempStackCount) {
                tempStack[tempStackCount] = curStateInfo;
                curStateInfo = curStateInfo.parentState;
            }

            stateStackTop = -1;
            moveTempStackToStateStack();
        }

        private SmHandler(Looper looper, StateMachine sm) {
            super(looper);
            deferredMessages = new ArrayList<>();
            stateStackTop = -1;
            topState = new TopState();
            noneState = new NotHandledState();
            stateInfo = new HashMap<State, StateInfo>();
            stateMachine = sm;
            // Both built-in states are registered as roots with no parent.
            addStateInternal(topState, null);
            addStateInternal(noneState, null);
        }

        /**
         * Appends tempStack in reverse above the current top and returns the first new index,
         * where entering starts. Example: top 0 holds the root and tempStack is [C, B], with B a
         * child of the root; this sets stateStack[1]=B and stateStack[2]=C, makes top 2 and
         * returns 1.
         */
        private int moveTempStackToStateStack() {
            int startIndex = stateStackTop + 1;
            int stateIndex = startIndex;

            int tempStateIndex = tempStackCount - 1;
            while(tempStateIndex >= 0) {
                NstackxLog.logDebug("StateMachine", "moveTempStackToStateStack,tempStateIndex=" + tempStateIndex + ",stateIndex=" + stateIndex);

                stateStack[stateIndex] = tempStack[tempStateIndex];
                ++stateIndex;
                --tempStateIndex;
            }

            stateStackTop = stateIndex - 1;

            return startIndex;
        }

        private void performTransitions() {
            State msgProcessedState = null;

            // Loops because enter or exit methods may request another transition; each one is
            // applied before the next message.
            while(this.destState != null) {
                msgProcessedState = this.destState;
                this.destState = null;
                // The result is the deepest still-active ancestor of the target, or null if none
                // is active; exiting stops there.
                StateInfo commonStateInfo = buildTempStack(msgProcessedState);

                this.invokeExitMethods(commonStateInfo);
                int stateStackEnteringIndex = moveTempStackToStateStack();
                this.invokeEnterMethods(stateStackEnteringIndex);
                // Deferred messages are requeued after every transition so the new state sees them
                // first.
                this.transferDeferredMessages();
            }

            // Only the final target of the loop counts, so landing on noneState ends the machine.
            if (msgProcessedState != null && msgProcessedState == this.noneState) {
                this.cleanup();
            }

        }

        /**
         * Quits the looper only when this machine holds a thread reference. It then detaches the
         * handler from the outer machine, whose send and post calls do nothing from then on.
         */
        private void cleanup() {
            if (StateMachine.getThread(stateMachine) != null) {
                this.getLooper().quit();
                StateMachine.setThread(stateMachine, null);
            }

            StateMachine.setHandler(stateMachine, null);
            this.stateMachine = null;
            this.stateStack = null;
            this.tempStack = null;
            this.destState = null;
            this.currentMessage = null;
            this.stateInfo.clear();
            this.initialState = null;
            this.deferredMessages.clear();
        }

        private void transferDeferredMessages() {
            // Walking backwards and pushing each message to the front keeps the original order:
            // deferred [A, B] puts B first, then A ahead of it, leaving A, B at the head of the
            // queue.
            for(int i = this.deferredMessages.size() - 1; i >= 0; --i) {
                Message curMsg = this.deferredMessages.get(i);
                NstackxLog.logDebug("StateMachine", "transferDeferredMessag; what=" + curMsg.what);
                this.sendMessageAtFrontOfQueue(curMsg);
            }

            this.deferredMessages.clear();
        }

        @Override
        public final void handleMessage(Message msg) {
            NstackxLog.logDebug("StateMachine", "handleMessage, msg.what=" + msg.what);

            currentMessage = msg;
            // The init message must be the first one handled; it enters every state on the
            // prepared stack from index 0.
            if (!this.initialized) {
                if (this.initialized || msg.what != -2 || msg.obj != initToken) {
                    NstackxLog.logError("StateMachine", "msg not init.");
                    return;
                }

                this.initialized = true;
                this.invokeEnterMethods(0);
            } else {
                processMsg(msg);
            }

            // Runs after every message, init included, so transitions requested in enter or
            // processMessage take effect here.
            this.performTransitions();
        }

        /**
         * Registers a state, and its parent first if that is missing. A state that already has a
         * different parent keeps it and the call is only logged. Re-adding with the same parent
         * resets the state to inactive, and a state with no parent yet takes the new one.
         */
        private StateInfo addStateInternal(State state, State parentState) {
            String parentName = "";
            if (parentState != null) {
                parentName = parentState.getName();
            }
            NstackxLog.logDebug("StateMachine", "addState, state=" + state.getName() + ", pState=" + parentName);

            StateInfo parentStateInfo = null;
            if (parentState != null) {
                parentStateInfo = stateInfo.get(parentState);
                if (parentStateInfo == null) {
                    parentStateInfo = addStateInternal(parentState, null);
                }
            }

            StateInfo stateInfoEntry = stateInfo.get(state);
            if (stateInfoEntry == null) {
                stateInfoEntry = new StateInfo();
                stateInfo.put(state, stateInfoEntry);
            }

            if (stateInfoEntry.parentState != null && stateInfoEntry.parentState != parentStateInfo) {
                NstackxLog.logDebug("StateMachine", "state already added");
                return stateInfoEntry;
            } else {
                stateInfoEntry.state = state;
                stateInfoEntry.parentState = parentStateInfo;
                stateInfoEntry.active = false;
                return stateInfoEntry;
            }
        }

        /**
         * Pushes the target, then each inactive ancestor, leaf first. The target is always pushed
         * even when active. So a transition to the current state finds its parent as the common
         * ancestor, exits the state and enters it again.
         */
        private StateInfo buildTempStack(State destState) {
            tempStackCount = 0;
            StateInfo curStateInfo = stateInfo.get(destState);

            do {
                tempStack[tempStackCount++] = curStateInfo;
                curStateInfo = curStateInfo.parentState;
            } while(curStateInfo != null && !curStateInfo.active);

            return curStateInfo;
        }

        private void processMsg(Message msg) {
            StateInfo curStateInfo = stateStack[stateStackTop];

            NstackxLog.logDebug("StateMachine", "processMsg:" + curStateInfo.state.getName());

            // Quit becomes a transition to noneState; that transition exits every active state
            // before cleanup.
            if (this.isQuitMessage(msg)) {
                transitionTo(noneState);
            } else {
                // A state returning false passes the message to its parent; if a root also
                // declines, the message is reported through routeUnhandledMessage.
                while(!curStateInfo.state.processMessage(msg)) {
                    if (curStateInfo.parentState == null) {
                        StateMachine.routeUnhandledMessage(this.stateMachine, msg);
                        break;
                    }

                    curStateInfo = curStateInfo.parentState;
                    NstackxLog.logDebug("StateMachine", "processMsg:" + curStateInfo.state.getName());
                }
            }

        }

        private void completeConstruction() {
            NstackxLog.logDebug("StateMachine", "completeConstruction begin.");

            // Stacks are sized to the longest parent chain, so the active path always fits: a root
            // alone counts 1, a child of a root 2, and so on.
            int maxDepth = 0;
            int count;
            for(Iterator<StateInfo> siIter = stateInfo.values().iterator(); siIter.hasNext();) {
                count = 0;
                StateInfo si;
                for(si = siIter.next(); si != null; ++count) {
                    si = si.parentState;
                }

                if (maxDepth < count) {
                    maxDepth = count;
                }
            }

            NstackxLog.logDebug("StateMachine", "completeConstruction,maxDepth=" + maxDepth);

            stateStack = new StateInfo[maxDepth];
            tempStack = new StateInfo[maxDepth];
            setupInitialStateStack();
            // Sent to the front so init is handled before any message already waiting.
            sendMessageAtFrontOfQueue(this.obtainMessage(-2, initToken));
            NstackxLog.logDebug("StateMachine", "completeConstruction end.");

        }

        private void invokeEnterMethods(int stateStackEnteringIndex) {
            for(int i = stateStackEnteringIndex; i <= stateStackTop; ++i) {
                NstackxLog.logDebug("StateMachine", "invokeEnterMethods: " + stateStack[i].state.getName());

                stateStack[i].state.enter();
                stateStack[i].active = true;
            }

        }

        private void invokeExitMethods(StateInfo commonStateInfo) {
            // Pops and exits states from the leaf down until the common ancestor is on top, which
            // stays active; with a null ancestor the whole stack is exited.
            while(stateStackTop >= 0 && stateStack[stateStackTop] != commonStateInfo) {
                State curState = stateStack[stateStackTop].state;
                NstackxLog.logDebug("StateMachine", "invokeExitMethods: " + curState.getName());

                curState.exit();
                stateStack[stateStackTop].active = false;
                --stateStackTop;
            }

        }

        private void transitionTo(StateHandle destState) {
            // Anything that is not a State is ignored; the target is only recorded and takes
            // effect after the current message is handled.
            if (destState instanceof State) {
                this.destState = (State)destState;
                NstackxLog.logDebug("StateMachine", "transitionTo,destState=" + this.destState.getName());
            }
        }

        private void setInitialState(State initialState) {
            NstackxLog.logDebug("StateMachine", "setInitialState,initialState=" + initialState.getName());

            this.initialState = initialState;
        }

        private StateHandle currentState() {
            return stateStack[stateStackTop].state;
        }

        private boolean isQuitMessage(Message msg) {
            // Both the code and the private token must match, so an ordinary message with what -1
            // is not treated as quit.
            return msg.what == -1 && msg.obj == initToken;
        }

        public static StateHandle getCurrentState(SmHandler handler) {
            return handler.currentState();
        }

        public static StateInfo addState(SmHandler handler, State state, State parentState) {
            return handler.addStateInternal(state, parentState);
        }

        public static void startStateMachine(SmHandler handler) {
            handler.completeConstruction();
        }

        public static void transitionTo(SmHandler handler, StateHandle destState) {
            handler.transitionTo(destState);
        }

        public static void setInitialState(SmHandler handler, State initialState) {
            handler.setInitialState(initialState);
        }
    }

    private Message obtainMessage4(int what) {
        if (handler == null) {
            return null;
        }

        return Message.obtain(handler, what);
    }

    private Message obtainMessage2(int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }

    private Message obtainMessage3(int what, Object obj) {
        if (handler == null) {
            return null;
        }

        return Message.obtain(handler, what, obj);
    }

    /**
     * setInitialState must come first, since building the initial stack reads the initial state.
     */
    public void start() {
        if (handler == null) {
            return;
        }

        SmHandler.startStateMachine(handler);
    }

    public final StateHandle getCurrentState() {
        return SmHandler.getCurrentState(handler);
    }

    private void unhandledMessage(Message msg) {
        NstackxLog.logError("StateMachine", name + ":unhandledMessage" + ",msg.what=" + msg.what);
    }

    private void init(String mName, Looper looper) {
        this.name = mName;
        handler = new SmHandler(looper, this);
    }

    public StateMachine(String name, Looper looper) {
        init(name, looper);
    }

    public static void routeUnhandledMessage(StateMachine stateMachine, Message mgs) {
        stateMachine.unhandledMessage(mgs);
    }

    public final void setInitialState(State initialState) {
        SmHandler.setInitialState(handler, initialState);
    }

    /**
     * Registers a root state with no parent.
     */
    public final void addState(State state) {
        SmHandler.addState(handler, state, null);
    }

    public final void transitionTo(StateHandle destState) {
        SmHandler.transitionTo(handler, destState);
    }

    /**
     * The send methods do nothing once quitting has detached the handler.
     */
    public final void sendMessage5(int what) {
        if (handler == null) {
            return;
        }

        handler.sendMessage(obtainMessage4(what));
    }

    public final void sendMessage3(int what, int arg1, int arg2) {
        if (handler == null) {
            return;
        }

        handler.sendMessage(obtainMessage2(what, arg1, arg2));
    }

    public final void sendMessage4(int what, Object obj) {
        if (handler == null) {
            return;
        }

        handler.sendMessage(obtainMessage3(what, obj));
    }

    public void post(Runnable r) {
        if (handler == null) {
            return;
        }

        handler.post(r);
    }

    public static HandlerThread getThread(StateMachine stateMachine) {
        return stateMachine.thread;
    }

    public static HandlerThread setThread(StateMachine stateMachine, HandlerThread thread) {
        stateMachine.thread = thread;
        return thread;
    }

    public static SmHandler setHandler(StateMachine stateMachine, SmHandler handler) {
        stateMachine.handler = handler;
        return handler;
    }
}
