/*
 * Base for a SIP call. Subclasses supply signalling such as answer, hold, transfer, DTMF and
 * termination, while this class holds the call's dialogs plus the contacts, headers and remote SDP
 * those dialogs share. The call's state and active id come from whichever dialog is flagged
 * active. Two callback interfaces, set through the setters, carry SDP requests and call events to
 * the call's owner.
 */
package com.ixlator.mv.webrtcsdk.sip;

import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.CallTermination;
import com.ixlator.mv.webrtcsdk.session.CallTransferState;
import com.ixlator.mv.webrtcsdk.session.DTMF;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP side of a call. It keeps the call's dialogs, one of them active, each found by its current id.
 */
public abstract class ACSipCall {

    /**
     * Asked by the call for a local SDP that answers a remote one on a given dialog, and told of
     * reinvites, answers, replacements and transfer holds.
     */
    public interface IRequestSDP {
        String requestLocalSDP(String remoteSDP, int dialogId);
        void incomingReinvite(String sdpOffer);
        void onCallAnswered(String sdp);
        void onCallReplaced(String sdpOffer, int dialogId);
        void onTransferHold(boolean hold);
    }

    /**
     * Receives the call's lifecycle events, including the old and new dialog ids when a transfer
     * dialog ends.
     */
    public interface ICallEventListener {
        void callTerminated(CallTermination termination);
        void callProgress(CallState callState);
        void reinviteWithVideoCallback();
        void incomingTransfer();
        void transferDialogTerminated(int oldDialogId, int newDialogId);
    }

    protected RemoteContact remoteContact;
    protected RemoteContact transferRemoteContact;
    protected ACSipCall transferRemoteCall;
    protected RemoteContact redirectContact;
    protected IRequestSDP requestSDPListener;
    protected ICallEventListener callEventListener;
    protected Hashtable<String, String> inviteHeaders;
    protected CallTermination terminationReason;
    protected long startTime;
    private String remoteSDP;
    /**
     * Copy-on-write, so the lookups below iterate a snapshot and keep working if a dialog is added
     * or removed meanwhile.
     */
    private final List<CallDialog> dialogs = new CopyOnWriteArrayList<>();

    public abstract void sendRinging();
    public abstract void checkForTransfer();
    public abstract CallDialog.TransferState getDialogTransferState();
    public abstract CallDialog.TransferMode getDialogTransferMode();
    public abstract CallTransferState getTransferState();
    public abstract void redirect(RemoteContact contact);
    public abstract String getCallId();
    public abstract int getCallDuration();
    public abstract void transferCall(ACSipCall remoteCall);
    public abstract void transferCall(RemoteContact remoteContact);
    public abstract void answer(boolean video);
    public abstract void reject();
    public abstract RemoteContact getRemoteNumber();
    public abstract void hold(boolean hold);
    public abstract void terminateCall(CallTermination cause);
    public abstract void terminateCall();
    public abstract void sendDTMF(DTMF dtmf);

    public void setInviteHeaders(Hashtable<String, String> inviteHeaders) {
        this.inviteHeaders = inviteHeaders;
    }

    public void setiCallEventListener(ICallEventListener callEventListener) {
        this.callEventListener = callEventListener;
    }

    public void setRequestSDPListener(IRequestSDP requestSDPListener) {
        this.requestSDPListener = requestSDPListener;
    }

    public String getRemoteSDP() {
        return remoteSDP;
    }

    public void setRemoteSDP(String remoteSDP) {
        this.remoteSDP = remoteSDP;
    }

    /**
     * Returns the first dialog flagged active, or null when none is, for example before any dialog
     * is added or after the last one is removed.
     */
    public CallDialog getActiveDialog() {
        for (CallDialog dialog : dialogs) {
            if (dialog.isActiveDialog()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Reads the id straight off getActiveDialog's result, so a dialog must be active; getCallState
     * below has the same requirement.
     */
    public int getActiveDialogID() {
        return getActiveDialog().getId();
    }

    public CallDialog getDialog(int id) {
        for (CallDialog dialog : dialogs) {
            if (dialog.getId() == id) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Each dialog starts inactive, and only setActiveDialog turns one on while clearing the rest.
     * With dialog 1 active and 2 idle, addCallDialog(3, true) leaves only 3 active, while
     * addCallDialog(3, false) keeps 1 active.
     */
    public void addCallDialog(int id, boolean active) {
        dialogs.add(new CallDialog(id, false));
        if (active) {
            setActiveDialog(id);
        }
    }

    public void setActiveDialog(int id) {
        for (CallDialog dialog : dialogs) {
            dialog.setActive(dialog.getId() == id);
        }
    }

    /**
     * The removed dialog keeps its flag, which is checked after removal. From [1 active, 2, 3],
     * removing 1 makes 2 active, removing 2 changes nothing, and an unknown id removes nothing.
     */
    public void removeDialog(int id) {
        CallDialog dialog = getDialog(id);
        dialogs.remove(dialog);
        if (dialog != null && dialog.isActiveDialog() && !dialogs.isEmpty()) {
            setActiveDialog(dialogs.get(0).getId());
        }
    }

    public int getDialogsAmount() {
        return dialogs.size();
    }

    public CallState getCallState() {
        return getActiveDialog().getCallState();
    }

    public RemoteContact getTransferContact() {
        return transferRemoteContact;
    }

    public ACSipCall getTransferCall() {
        return transferRemoteCall;
    }

    public RemoteContact getRedirectContact() {
        return redirectContact;
    }

    public long getCallStartTime() {
        return startTime;
    }
}
