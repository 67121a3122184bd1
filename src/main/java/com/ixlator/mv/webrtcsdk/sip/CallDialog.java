/*
 * A mutable record of one SIP dialog: its id, active flag, call state, transfer state and transfer
 * mode, starting in the NULL state with NONE for transfer. ACSipCall owns the instances and keeps
 * their active flags consistent.
 */
package com.ixlator.mv.webrtcsdk.sip;

import com.ixlator.mv.webrtcsdk.session.CallState;

/**
 * One SIP dialog of a call, with its state and its part in a transfer.
 */
public class CallDialog {
    public enum TransferState { NONE, PRE_HOLD_BLIND, PRE_HOLD_ATTENDED, IN_PROGRESS, SUCCESS, FAILED }

    public enum TransferMode { NONE, RECEIVED, SEND, REPLACED }

    private int id;
    private boolean active;
    private CallState callState = CallState.NULL;
    private TransferState transferState = TransferState.NONE;
    private TransferMode transferMode = TransferMode.NONE;

    /**
     * Package-private, so dialogs are created inside the sip package, as ACSipCall.addCallDialog
     * does.
     */
    CallDialog(int id, boolean active) {
        this.id = id;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActiveDialog() {
        return active;
    }

    /**
     * Also package-private, so code outside the package cannot flip the flag behind
     * ACSipCall.setActiveDialog.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public TransferState getTransferState() {
        return transferState;
    }

    public void setTransferState(TransferState transferState) {
        this.transferState = transferState;
    }

    public TransferMode getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }
}
