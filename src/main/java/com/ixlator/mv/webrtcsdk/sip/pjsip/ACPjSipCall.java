/*
 * Adapts a pjsua2 call to the SDK's ACSipCall model. User actions become pjsip operations, and
 * pjsip callbacks become CallDialog state changes and listener events. Most user-facing methods
 * (answer, reject, redirect, terminateCall, sendDTMF, getRemoteNumber) hand their pjsip work to
 * the manager's executor and block on the Future, while hold queues its work without waiting. The
 * inner PjSipCall receives the pjsua2 callbacks and updates the inherited dialogs, whose call
 * state, transfer mode and transfer state drive the attended, blind and received transfer flows.
 * Local SDP comes from requestSDPListener, which overrides what pjsip generated whenever it
 * returns a value.
 */
package com.ixlator.mv.webrtcsdk.sip.pjsip;

import com.ixlator.mv.webrtcsdk.log.Log;
import com.ixlator.mv.webrtcsdk.session.CallState;
import com.ixlator.mv.webrtcsdk.session.CallTermination;
import com.ixlator.mv.webrtcsdk.session.CallTransferState;
import com.ixlator.mv.webrtcsdk.session.DTMF;
import com.ixlator.mv.webrtcsdk.session.RemoteContact;
import com.ixlator.mv.webrtcsdk.sip.ACSipCall;
import com.ixlator.mv.webrtcsdk.sip.CallDialog;
import com.ixlator.mv.webrtcsdk.sip.SIPUriParser;
import com.ixlator.mv.webrtcsdk.useragent.ACConfiguration;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSendRequestParam;
import org.pjsip.pjsua2.OnCallAnsweredParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallRedirectedParam;
import org.pjsip.pjsua2.OnCallReplaceRequestParam;
import org.pjsip.pjsua2.OnCallReplacedParam;
import org.pjsip.pjsua2.OnCallRxOfferParam;
import org.pjsip.pjsua2.OnCallSdpCreatedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnCallTransferRequestParam;
import org.pjsip.pjsua2.OnCallTransferStatusParam;
import org.pjsip.pjsua2.OnCallTxOfferParam;
import org.pjsip.pjsua2.SdpSession;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_redirect_op;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_flag;

public class ACPjSipCall extends ACSipCall {
	/**
	 * The wrapped pjsua2 call. onCallReplaced assigns a new PjSipCall around the replacing call
	 * id, so later operations through this field target the new call.
	 */
	public PjSipCall call;
	private final static String TAG = "ACPjSipCall";

	/**
	 * Set by redirect, reject and terminateCall before they run their pjsip work, and never
	 * cleared here. onCallState reads it to classify a 486 or an unrecognised final status as a
	 * local hangup rather than a decline or unknown end.
	 */
	private boolean userTerminated = false;

	/**
	 * Wraps a pjsip call; for an existing call (callId >= 0) the remote contact
	 * is read from the call info
	 * */
	public ACPjSipCall(ACPjSipManager.ACPjSipAccount account, int callId) {
		// A negative callId creates a fresh pjsua2 call with no id yet. onCallState later fills in
		// the dialog id when it finds the active dialog still at -1.
		call = new PjSipCall(account, callId);
		if (callId >= 0) {
			try {
				remoteContact = SIPUriParser.parseSipUri(call.getInfo().getRemoteUri());
			} catch (Exception e) {
				Log.d(TAG, "oops: ", e);
			}
		}
		Log.d(TAG, "Call created1: " + call.getId());
		// The initial dialog is registered under the pjsua id with the flag true, as
		// onCallReplaced does for the replacing call. Dialogs discovered in onCallState are added
		// with false.
		addCallDialog(call.getId(), true);
	}

	public void makeCall(RemoteContact remoteContact) throws Exception {
		this.remoteContact = remoteContact;
		String contact = SIPUriParser.parseSipContact(remoteContact);
		// Headers from inviteHeaders are copied into the transmit options, so every header set
		// before makeCall goes out on the INVITE.
		CallOpParam prm = new CallOpParam(true);
		addHeaders(prm);
		call.makeCall(contact, prm);
	}

	public void delete() {
		call.delete();
	}

	/**
	 * Reply 180 Ringing to the incoming call
	 * */
	@Override
	public void sendRinging() {
		// The state must be RINGING before answering. onCallSdpCreated skips SDP negotiation in
		// that state, so the 180 is sent without asking requestSDPListener for a local SDP.
		getActiveDialog().setCallState(CallState.RINGING);
		answerInternal(pjsip_status_code.PJSIP_SC_RINGING);
	}

	/**
	 * A blind transfer waits for the hold to complete.
	 * If such a transfer is pending, perform it now.
	 */
	@Override
	public void checkForTransfer() {
		if (getActiveDialog().getTransferState() == CallDialog.TransferState.PRE_HOLD_BLIND) {
			// The state moves to IN_PROGRESS before the REFER is sent, so a repeated call here
			// after another hold cannot start a second transfer.
			getActiveDialog().setTransferState(CallDialog.TransferState.IN_PROGRESS);
			transferCallInternal(transferRemoteContact);
		}
	}

	/**
	 * Get current transfer state
	 */
	@Override
	public CallDialog.TransferState getDialogTransferState() {
		return getActiveDialog().getTransferState();
	}

	/**
	 * Get current transfer mode
	 */
	@Override
	public CallDialog.TransferMode getDialogTransferMode() {
		return getActiveDialog().getTransferMode();
	}

	/**
	 * Get current transfer state translated to call transfer terminology
	 */
	@Override
	public CallTransferState getTransferState() {
		// Example: mode SEND with state PRE_HOLD_BLIND falls into the final else and reports
		// TRANSFER_REQUEST_SEND_IN_PROGRESS. Only FAILED and SUCCESS map to the end results for
		// RECEIVED and SEND.
		CallDialog.TransferMode mode = getActiveDialog().getTransferMode();
		CallDialog.TransferState state = getActiveDialog().getTransferState();
		switch (mode) {
		case NONE:
			return CallTransferState.NONE;
		case RECEIVED:
			if (state == CallDialog.TransferState.FAILED) {
				return CallTransferState.TRANSFER_REQUEST_RECEIVED_FAILED;
			} else if (state == CallDialog.TransferState.SUCCESS) {
				return CallTransferState.TRANSFER_REQUEST_RECEIVED_SUCCEEDED;
			} else {
				return CallTransferState.TRANSFER_REQUEST_RECEIVED_IN_PROGRESS;
			}
		case SEND:
			if (state == CallDialog.TransferState.FAILED) {
				return CallTransferState.TRANSFER_REQUEST_SEND_FAILED;
			} else if (state == CallDialog.TransferState.SUCCESS) {
				return CallTransferState.TRANSFER_REQUEST_SEND_SUCCEEDED;
			} else {
				return CallTransferState.TRANSFER_REQUEST_SEND_IN_PROGRESS;
			}
		case REPLACED:
			return CallTransferState.TRANSFER_REPLACED;
		default:
			return CallTransferState.NONE;
		}
	}

	@Override
	public void redirect(final RemoteContact contact) {
		Log.d(TAG, "Begin of redirect");
		// Set before the hangup is queued, so the DISCONNECTED callback this hangup triggers
		// already sees the flag.
		userTerminated = true;
		// The pjsip call runs on the manager's executor while this thread blocks in get().
		// Exceptions from the task surface through get() and are only logged.
		Future f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				CallOpParam prm = new CallOpParam();
				Hashtable<String, String> headers = new Hashtable<String, String>();
				String remoteString = SIPUriParser.parseSipContact(contact);
				// In the 302 response the Contact header carries the redirect target, built from
				// the given contact by the same parser used for outgoing calls.
				headers.put("Contact", remoteString);
				addHeaders(prm, headers);
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_MOVED_TEMPORARILY);
				call.hangup(prm);
				Log.d(TAG, "Begin of redirect internal");
				return null;
			}
		});
		try {
			f.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "End of redirect");
	}

	@Override
	public String getCallId() {
		String callId = null;
		try {
			callId = call.getInfo().getCallIdString();
			Log.d(TAG, "callId: " + callId);
		} catch (Exception e) {
			Log.d(TAG, "oops: " + e.getMessage());
		}
		return callId;
	}

	@Override
	public int getCallDuration() {
		// Stays -1 when call info cannot be read. Otherwise it holds the whole seconds of
		// connected time, with the sub-second part dropped.
		int duration = -1;
		try {
			duration = (int) call.getInfo().getConnectDuration().getSec();
			Log.d(TAG, "duration: " + duration);
		} catch (Exception e) {
			Log.d(TAG, "oops: " + e.getMessage());
		}
		return duration;
	}

	@Override
	public void transferCall(ACSipCall remoteCall) {
		Log.d(TAG, "Begin of transferCall remoteCall");
		CallDialog dialog = getActiveDialog();
		// The attended transfer marks this dialog as the sender and the other call's active dialog
		// as PRE_HOLD_ATTENDED, then sends the REFER with Replaces at once without waiting for a
		// hold.
		transferRemoteCall = remoteCall;
		dialog.setCallState(CallState.TRANSFER);
		dialog.setTransferMode(CallDialog.TransferMode.SEND);
		transferRemoteCall.getActiveDialog().setCallState(CallState.TRANSFER);
		transferRemoteCall.getActiveDialog().setTransferState(CallDialog.TransferState.PRE_HOLD_ATTENDED);
		transferCallInternal(transferRemoteCall);
		Log.d(TAG, "End of transferCall remoteCall");
	}

	private void transferCallInternal(ACSipCall remoteCall) {
		CallOpParam prm = new CallOpParam(true);
		prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
		try {
			// remoteCall must be an ACPjSipCall. Any other ACSipCall raises a ClassCastException,
			// which is caught and logged like a pjsip failure.
			call.xferReplaces(((ACPjSipCall) remoteCall).call, prm);
		} catch (Exception ex) {
			Log.d(TAG, "oops: ", ex);
		}
	}

	/**
	 * Initiate a blind call transfer. Unless the call is already on hold, it is
	 * first placed on hold and the transfer is performed once the hold completes.
	 */
	@Override
	public void transferCall(RemoteContact remoteContact) {
		Log.d(TAG, "Begin of transferCall ");
		CallDialog dialog = getActiveDialog();
		transferRemoteContact = remoteContact;
		// The hold state is read before it is overwritten with TRANSFER, because afterwards it
		// could no longer be seen.
		boolean onHold = dialog.getCallState() == CallState.HOLD;
		dialog.setCallState(CallState.TRANSFER);
		if (onHold) {
			transferCallInternal(transferRemoteContact);
		} else {
			dialog.setTransferState(CallDialog.TransferState.PRE_HOLD_BLIND);
			// If the call is not yet held, it is first asked to hold through the listener. The
			// REFER is sent later from checkForTransfer, once the dialog is found in
			// PRE_HOLD_BLIND.
			requestSDPListener.onTransferHold(true);
		}
		Log.d(TAG, "End of transferCall");
	}

	/**
	 * Transfer the current call to the given contact.
	 */
	private void transferCallInternal(RemoteContact remoteContact) {
		String remoteUri = SIPUriParser.parseSipContact(remoteContact);
		Log.d(TAG, "Transferring to contact: " + remoteUri);
		CallOpParam prm = new CallOpParam(true);
		prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
		try {
			// pjsua2 xfer sends a REFER to the remote party. Progress arrives through
			// onCallTransferStatus, and failures here are only logged.
			call.xfer(remoteUri, prm);
		} catch (Exception ex) {
			Log.d(TAG, "oops: ", ex);
		}
	}

	@Override
	public void answer(final boolean video) {
		// The state becomes CONNECTING on the caller's thread before the 200 OK is queued, so it
		// is set even if answering fails.
		getActiveDialog().setCallState(CallState.CONNECTING);
		Log.d(TAG, "Begin of answer, video: " + video);
		Future f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				answerInternal(pjsip_status_code.PJSIP_SC_OK);
				Log.d(TAG, "End of answer internal");
				return null;
			}
		});
		try {
			f.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "End of answer, video: " + video);
	}

	/**
	 * Method defines wrapper class for actual answering method. It will delegate 
	 * to either simple OK or RINGING via proper API.
	 */
	void answerInternal(pjsip_status_code statusCode) {
		CallOpParam prm = new CallOpParam();
		// inviteHeaders are attached to the answer as well, whether it carries 180 or 200.
		addHeaders(prm);
		prm.setStatusCode(statusCode);
		try {
			Log.d(TAG, "Replying to call: " + statusCode);
			call.answer(prm);
		} catch (Exception e) {
			// failures to answer are ignored
		}
		Log.d(TAG, "End of answer internal");
	}

	private void addHeaders(CallOpParam prm) {
		addHeaders(prm, null);
	}

	/**
	 * Existing headers in the param are only logged. A new vector is built from inviteHeaders and
	 * then from extraHeaders, and it replaces the param's headers only when non-empty. A name
	 * present in both maps is sent twice. Within each map the order follows Hashtable iteration,
	 * which is unspecified.
	 */
	private void addHeaders(CallOpParam prm, Hashtable<String, String> extraHeaders) {
		SipHeaderVector headerVector = prm.getTxOption().getHeaders();
		for (int i = 0; i < headerVector.size(); i++) {
			SipHeader header = headerVector.get(i);
			Log.d(TAG, "hname: " + header.getHName());
			Log.d(TAG, "hvalue: " + header.getHValue());
		}
		SipHeaderVector newHeaderVector = new SipHeaderVector();
		if (inviteHeaders != null) {
			Iterator<String> it = inviteHeaders.keySet().iterator();
			while (it.hasNext()) {
				SipHeader sipHeader = new SipHeader();
				String hname = it.next();
				Log.d(TAG, "Value of " + hname + " is: " + inviteHeaders.get(hname));
				sipHeader.setHName(hname);
				sipHeader.setHValue(inviteHeaders.get(hname));
				newHeaderVector.add(sipHeader);
			}
		}
		if (extraHeaders != null) {
			Iterator<String> it2 = extraHeaders.keySet().iterator();
			while (it2.hasNext()) {
				SipHeader sipHeader = new SipHeader();
				String hname = it2.next();
				Log.d(TAG, "Value of " + hname + " is: " + extraHeaders.get(hname));
				sipHeader.setHName(hname);
				sipHeader.setHValue(extraHeaders.get(hname));
				newHeaderVector.add(sipHeader);
			}
		}
		if (newHeaderVector.size() != 0) {
			prm.getTxOption().setHeaders(newHeaderVector);
		}
	}

	@Override
	public void reject() {
		Log.d(TAG, "Begin of reject");
		userTerminated = true;
		Future f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<Void>() {

			@Override
			public Void call() throws Exception {
				CallOpParam prm = new CallOpParam();
				addHeaders(prm);
				// A reject ends the incoming call with 486 Busy Here. With userTerminated already
				// true, onCallState reports it as TERMINATED_LOCAL.
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
				call.hangup(prm);
				Log.d(TAG, "Begin of reject internal");
				return null;
			}
		});
		try {
			f.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "End of reject");
	}

	@Override
	public RemoteContact getRemoteNumber() {
		// The remote contact is looked up lazily from the active dialog's call and then cached. A
		// failed lookup leaves it null, so the next call tries again.
		if (null == remoteContact) {
			Future<RemoteContact> f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<RemoteContact>() {

				@Override
				public RemoteContact call() throws Exception {
					Call remoteChannel = Call.lookup(getActiveDialog().getId());

					try {
						return SIPUriParser.parseSipUri(remoteChannel.getInfo().getRemoteUri());
					} catch (Exception ex) {
						Log.d(TAG, "oops: " + ex.getMessage());
						return null;
					}
				}
			});
			try {
				remoteContact = f.get();
			} catch (Exception e) {
				Log.d(TAG, "Oops: " + e.getMessage());
			}
		}
		return remoteContact;
	}

	@Override
	public void hold(final boolean hold) {
		Log.d(TAG, "Begin of hold: " + hold);
		// Unlike the other operations, hold uses execute and returns at once. Its outcome is seen
		// only through later callbacks.
		ACPjSipManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				CallOpParam prm = new CallOpParam();
				try {
					CallDialog activeDialog = getActiveDialog();
					Log.d(TAG, "hold dialogid: " + activeDialog.getId());
					Call remoteChannel = Call.lookup(activeDialog.getId());
					if (hold) {
						remoteChannel.setHold(prm);
					} else {
						// Resuming is a re-INVITE with the pjsua UNHOLD flag set, while holding
						// uses setHold.
						prm.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());
						remoteChannel.reinvite(prm);
						Log.d(TAG, "End of hold");
					}
				} catch (Exception e) {
					Log.d(TAG, "oops: " + e.getMessage());
				}
			}
		});
	}

	@Override
	public void terminateCall(CallTermination cause) {
		// The stored cause replaces the termination computed in onCallState, unless the dialog is
		// in TRANSFER.
		terminationReason = cause;
		terminateCall();
	}

	@Override
	public void terminateCall() {
		Log.d(TAG, "Begin of terminateCall");
		userTerminated = true;
		Future f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				terminateCallInternal();
				Log.d(TAG, "End of terminateCallInternal");
				return null;
			}
		});
		try {
			f.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "End of terminateCall");
	}

	public void terminateCallInternal() {
		CallOpParam prm = new CallOpParam();
		addHeaders(prm);
		// Every local hangup sends 486 Busy Here, which onCallState maps to TERMINATED_LOCAL when
		// userTerminated is set.
		prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
		try {
			CallDialog activeDialog = getActiveDialog();
			Log.d(TAG, "terminateCallInternal dialogid: " + activeDialog.getId());
			// The call is looked up by the active dialog id rather than taken from the call field,
			// so after a transfer switches the active dialog the hangup reaches that dialog.
			Call remoteChannel = Call.lookup(activeDialog.getId());
			remoteChannel.hangup(prm);
		} catch (Exception e) {
			Log.d(TAG, "oops: " + e.getMessage());
		}
	}

	/**
	 * Send DTMF as a SIP INFO request (application/dtmf-relay)
	 */
	@Override
	public void sendDTMF(final DTMF dtmf) {
		Log.d(TAG, "Begin of sendDTMF");
		Future f = ACPjSipManager.getInstance().getExecutor().submit(new Callable<Void>() {

			@Override
			public Void call() throws Exception {

				sendDTMFInternal(dtmf);
				Log.d(TAG, "Begin of sendDTMF internal");
				return null;
			}
		});
		try {
			f.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "End of terminateCall");
	}

	private void sendDTMFInternal(DTMF dtmf) {
		CallSendRequestParam prm = new CallSendRequestParam();
		// The DTMF digit goes in an in-dialog INFO request. The body has two lines, "Signal="
		// followed by the DTMF string and "Duration=" followed by the configured duration.
		prm.setMethod("INFO");
		SipTxOption option = new SipTxOption();
		option.setContentType(" application/dtmf-relay");
		option.setMsgBody(
				"Signal=" + dtmf.getDTMFString() + "\n" + "Duration=" + ACConfiguration.getConfiguration().getDtmfOptions().duration);
		prm.setTxOption(option);
		try {
			call.sendRequest(prm);
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
	}

	/**
	 * Receives the pjsua2 callbacks for one call id. As an inner class it reads and writes the
	 * outer call's dialogs, listeners and contacts directly.
	 */
	private class PjSipCall extends Call {

		private Account account;
		/**
		 * Counts SDP requests made while a received transfer is in progress. It feeds the
		 * predicted dialog id in onCallSdpCreated and is never reset.
		 */
		private int dialogPredictTries;

		PjSipCall(Account acc) {
			super(acc);
			account = acc;
		}

		PjSipCall(Account acc, int call_id) {
			super(acc, call_id);
			account = acc;
		}

		@Override
		public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
			Log.d(TAG, "makeCall: " + getId());
			super.makeCall(dst_uri, prm);
		};

		@Override
		public void onCallAnswered(OnCallAnsweredParam prm) {
			Log.d(TAG, "onCallAnswered");
			// The remote SDP is taken as everything from the first "v=0" to the end of the raw
			// message, headers excluded. A response without an SDP body passes nothing on.
			String whole = prm.getRdata().getWholeMsg();
			int start = whole.indexOf("v=0");
			int end = whole.length();
			String remoteSdp = start < 0 ? null : whole.substring(start, end);
			Log.d(TAG, "whole sdp: " + remoteSdp);
			if (remoteSdp != null) {
				requestSDPListener.onCallAnswered(remoteSdp);
			}
			// The base callback runs after the SDP has been handed to the listener.
			super.onCallAnswered(prm);
		}

		@Override
		public void onCallTransferRequest(OnCallTransferRequestParam prm) {
			Log.d(TAG, "onCallTransferRequest:" + prm.getStatusCode());
			Log.d(TAG, "onCallTransferRequest:" + prm.getDstUri());
			// The REFER target is kept as transferRemoteContact. onCallState uses it as
			// remoteContact once the new dialog confirms.
			transferRemoteContact = SIPUriParser.parseSipUri(prm.getDstUri());
			getActiveDialog().setTransferMode(CallDialog.TransferMode.RECEIVED);
			getActiveDialog().setTransferState(CallDialog.TransferState.IN_PROGRESS);
			// The dialog is marked as a received transfer in progress before the listeners hear of
			// it, so they read the new state.
			getActiveDialog().setCallState(CallState.TRANSFER);
			callEventListener.callProgress(getActiveDialog().getCallState());
			callEventListener.incomingTransfer();
			Log.d(TAG, "id: " + getId());
			super.onCallTransferRequest(prm);
		}

		@Override
		public void onCallTransferStatus(OnCallTransferStatusParam prm) {
			pjsip_status_code statusCode = prm.getStatusCode();
			Log.d(TAG, "onCallTransferStatus:" + statusCode);
			// Every NOTIFY about a REFER we sent sets mode SEND, including for a transfer started
			// by another path.
			getActiveDialog().setTransferMode(CallDialog.TransferMode.SEND);
			if (statusCode == pjsip_status_code.PJSIP_SC_OK) {
				getActiveDialog().setTransferState(CallDialog.TransferState.SUCCESS);
				callEventListener.callProgress(getActiveDialog().getCallState());
				// A 200 final NOTIFY means the target accepted, so the original dialog is hung up
				// here with 486.
				terminateCallInternal();
			} else if (statusCode == pjsip_status_code.PJSIP_SC_TRYING || statusCode == pjsip_status_code.PJSIP_SC_RINGING) {
				getActiveDialog().setTransferState(CallDialog.TransferState.IN_PROGRESS);
				callEventListener.callProgress(getActiveDialog().getCallState());
			} else {
				Log.d(TAG, "onCallTransferStatus:  transferDialogTerminated");
				// Any status other than 200, 100 or 180 counts as failure. The dialog goes back to
				// HOLD and the listener is asked to undo the transfer hold.
				getActiveDialog().setCallState(CallState.HOLD);
				getActiveDialog().setTransferState(CallDialog.TransferState.FAILED);
				requestSDPListener.onTransferHold(false);
			}
			super.onCallTransferStatus(prm);
		}

		@Override
		public void onCallReplaceRequest(OnCallReplaceRequestParam prm) {
			pjsip_status_code statusCode = prm.getStatusCode();
			Log.d(TAG, "onCallReplaceRequest:" + statusCode);
			super.onCallReplaceRequest(prm);
		}

		@Override
		public void onCallReplaced(OnCallReplacedParam prm) {
			Log.d(TAG, "onCallReplaced old dialog:" + getActiveDialog().getId());
			Log.d(TAG, "onCallReplaced new dialog:" + prm.getNewCallId());
			// The wrapper is swapped for one around the replacing call id, reusing this call's
			// account, so later operations through the call field reach the new call.
			call = new PjSipCall(call.account, prm.getNewCallId());
			getActiveDialog().setTransferMode(CallDialog.TransferMode.REPLACED);
			getActiveDialog().setTransferState(CallDialog.TransferState.IN_PROGRESS);
			getActiveDialog().setCallState(CallState.TRANSFER);
			if (callEventListener != null) {
				callEventListener.callProgress(getActiveDialog().getCallState());
			}
			// The replacing call gets its own dialog, marked CONNECTED and REPLACED. A listener is
			// notified once before and once after it is added.
			addCallDialog(prm.getNewCallId(), true);
			CallDialog newDialog = getDialog(prm.getNewCallId());
			newDialog.setCallState(CallState.CONNECTED);
			newDialog.setTransferMode(CallDialog.TransferMode.REPLACED);
			if (callEventListener != null) {
				callEventListener.callProgress(getActiveDialog().getCallState());
			}
			super.onCallReplaced(prm);
		}

		@Override
		public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
			Log.d(TAG, "onCallSdpCreated");
			String localSDPString = null;
			CallDialog activeDialog = getActiveDialog();
			if (activeDialog == null) {
				Log.d(TAG, "How can dialog be null?");
			}
			int dialogId = activeDialog.getId();
			Log.d(TAG, "onCallSdpCreated getId: " + dialogId);
			Log.d(TAG, "onCallSdpCreated getCallState: " + activeDialog.getCallState());
			// During RINGING no SDP is requested. This is the path sendRinging relies on to send
			// 180 without media.
			if (activeDialog.getCallState() != CallState.RINGING) {
				SdpSession sdp = prm.getSdp();
				String remoteSDPString = prm.getRemSdp().getWholeSdp();
				// A replaced dialog is reported with onCallReplaced. The listener's local SDP is
				// still requested afterwards under the same id.
				if (activeDialog.getTransferMode() == CallDialog.TransferMode.REPLACED) {
					requestSDPListener.onCallReplaced(remoteSDPString, dialogId);
				} else if (activeDialog.getCallState() == CallState.TRANSFER
						&& activeDialog.getTransferState() == CallDialog.TransferState.IN_PROGRESS
						&& activeDialog.getTransferMode() == CallDialog.TransferMode.RECEIVED) {
					Log.d(TAG, "dialogPredictTries: " + dialogPredictTries);
					// A received transfer predicts the id of the upcoming dialog as current id
					// plus tries plus 1, wrapped into 0..3. Example: dialog 1 gives 2, then 3,
					// then 4, which wraps to 0.
					dialogId += dialogPredictTries + 1;
					Log.d("WEBRTCDialog", "making new dialog id: " + dialogId);
					if (dialogId >= 4) {
						dialogId = dialogId % 4;
						Log.d("WEBRTCDialog", "dialogId is out of limit. setting new id: " + dialogId);
					}
					dialogPredictTries++;
				}
				localSDPString = requestSDPListener.requestLocalSDP(remoteSDPString, dialogId);
				if (localSDPString != null) {
					// pjsip's generated SDP is replaced only when the listener returns one. A null
					// keeps pjsip's own.
					sdp.setWholeSdp(localSDPString);
				}
			}
			super.onCallSdpCreated(prm);
		}

		@Override
		public void onCallTxOffer(OnCallTxOfferParam prm) {
			Log.d(TAG, "onCallTxOffer");
			super.onCallTxOffer(prm);
		}

		@Override
		public void onCallRxOffer(OnCallRxOfferParam prm) {
			Log.d(TAG, "onCallRxOffer");
			String remoteSDPString = prm.getOffer().getWholeSdp();
			Log.d(TAG, "remoteSDPString: " + remoteSDPString);
			// Each incoming offer, such as a re-INVITE, is forwarded to the listener before pjsip
			// processes it further.
			requestSDPListener.incomingReinvite(remoteSDPString);
			super.onCallRxOffer(prm);
		}

		@Override
		public pjsip_redirect_op onCallRedirected(OnCallRedirectedParam prm) {
			Log.d(TAG, "onCallRedirected");
			redirectContact = SIPUriParser.parseSipUri(prm.getTargetUri());
			Log.d(TAG, "calll redirected to: " + redirectContact.getUserName());
			Log.d(TAG, "automatic redirection: " + ACConfiguration.getConfiguration().getAutomaticCallOnRedirect());
			// With automatic redirect on, pjsua follows the 3xx target, replacing the call, and
			// the dialog enters REDIRECT. Otherwise redirection stops and the dialog enters
			// REDIRECT_STOP. Both states are read again when the call disconnects.
			if (ACConfiguration.getConfiguration().getAutomaticCallOnRedirect()) {
				getActiveDialog().setCallState(CallState.REDIRECT);
				if (callEventListener != null) {
					callEventListener.callProgress(CallState.REDIRECT);
				}
				return pjsip_redirect_op.PJSIP_REDIRECT_ACCEPT_REPLACE;
			} else {
				getActiveDialog().setCallState(CallState.REDIRECT_STOP);
				if (callEventListener != null) {
					callEventListener.callProgress(CallState.REDIRECT_STOP);
				}
				return pjsip_redirect_op.PJSIP_REDIRECT_STOP;
			}
		}

		@Override
		public void onCallState(OnCallStateParam prm) {
			Log.d(TAG, "onCallState");
			try {
				CallInfo callInfo = getInfo();
				int id = callInfo.getId();
				Log.d(TAG, "onCallState id:" + id);
				Log.d(TAG, "onCallState remote uri:" + callInfo.getRemoteUri());
				// The display name is refreshed from the current remote URI only once a remote
				// contact exists.
				if (remoteContact != null) {
					String displayName = SIPUriParser.parseSipUri(call.getInfo().getRemoteUri()).getDisplayName();
					Log.d(TAG, "remoteContact set display name:" + displayName);
					remoteContact.setDisplayName(displayName);
				}

				CallDialog dialog = getDialog(id);
				// An unknown call id either fills in an active dialog that still has no id (-1),
				// or is taken as a new dialog created by a transfer. That new dialog starts in
				// TRANSFER and IN_PROGRESS, with its remote URI kept as the transfer contact.
				if (dialog == null) {
					if (getActiveDialog().getId() == -1) {
						getActiveDialog().setId(id);
						dialog = getActiveDialog();
					} else {
						Log.d(TAG, "Adding new dialog: " + id);
						addCallDialog(id, false);
						dialog = getDialog(id);
						dialog.setCallState(CallState.TRANSFER);
						dialog.setTransferState(CallDialog.TransferState.IN_PROGRESS);
						transferRemoteContact = SIPUriParser.parseSipUri(callInfo.getRemoteUri());
					}
				}
				Log.d(TAG, "t mode: " + dialog.getTransferMode());
				Log.d(TAG, "t state: " + dialog.getTransferState());
				Log.d(TAG, "c state: " + dialog.getCallState());

				boolean transferDialog = false;
				// A dialog counts as a transfer leg only while in TRANSFER and while more than one
				// dialog exists.
				if (dialog.getCallState() == CallState.TRANSFER) {
					if (getDialogsAmount() > 1) {
						transferDialog = true;
					}
				}

				Log.d(TAG, "remote contact: " + callInfo.getRemoteContact());

				CallState newState = CallState.NULL;
				pjsip_inv_state pjsipState = callInfo.getState();
				Log.d(TAG, "pjsipState: " + pjsipState);
				Log.d(TAG, "transferDialog: " + transferDialog);
				// On CONFIRMED, an ordinary dialog records the connect time. A transfer leg
				// becomes the active dialog, takes over the transfer contact as the remote
				// contact, and has its transfer mode and state cleared.
				if (pjsipState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
					if (!transferDialog) {
						startTime = System.currentTimeMillis();
					} else {
						dialog.setTransferState(CallDialog.TransferState.SUCCESS);
						setActiveDialog(dialog.getId());
						Log.d(TAG, "new active dialog: " + dialog.getId());
						if (callEventListener != null) {
							Log.d(TAG, "callProgress: " + dialog.getId());
							callEventListener.callProgress(CallState.TRANSFER);
						}
						remoteContact = transferRemoteContact;
						transferRemoteContact = null;
						dialog.setTransferState(CallDialog.TransferState.NONE);
						dialog.setTransferMode(CallDialog.TransferMode.NONE);
						transferDialog = false;
					}
					newState = CallState.CONNECTED;
				}

				// For a still-pending transfer leg, the earlier state is kept instead of mapping
				// CALLING, EARLY or CONNECTING.
				if (!transferDialog) {
					if (pjsipState == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
						newState = CallState.CALLING;
					}
					if (pjsipState == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
						newState = CallState.RINGING;
					}
					if (pjsipState == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
						newState = CallState.CONNECTING;
					}
				} else {
					//if we're dealing with pending attended transfer, previous call state is probably hold
					newState = dialog.getCallState();
				}

				if (pjsipState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
					CallTermination termination;
					pjsip_status_code termCode = callInfo.getLastStatusCode();
					Log.d(TAG, "termination code: " + termCode);
					// 404 or the reason "Not Found" ends with TERMINATED_NOT_FOUND unless a
					// redirect was seen. 603 maps to DECLINED, 486 to LOCAL if userTerminated is
					// set and otherwise DECLINED, 200 to REMOTE, and the rest to LOCAL, redirect
					// or UNKNOWN.
					if (termCode == pjsip_status_code.PJSIP_SC_NOT_FOUND || "Not Found".equals(callInfo.getLastReason())) {
						if (dialog.getCallState() == CallState.REDIRECT_STOP) {
							termination = CallTermination.TERMINATED_REDIRECT_STOP;
						} else if (dialog.getCallState() == CallState.REDIRECT) {
							termination = CallTermination.TERMINATED_REDIRECT;
						} else {
							termination = CallTermination.TERMINATED_NOT_FOUND;
						}
					} else if (termCode == pjsip_status_code.PJSIP_SC_DECLINE) {
						termination = CallTermination.TERMINATED_DECLINED;
					} else if (termCode == pjsip_status_code.PJSIP_SC_BUSY_HERE) {
						termination = userTerminated ? CallTermination.TERMINATED_LOCAL : CallTermination.TERMINATED_DECLINED;
					} else if (termCode == pjsip_status_code.PJSIP_SC_OK) {
						termination = CallTermination.TERMINATED_REMOTE;
					} else {
						if (userTerminated) {
							termination = CallTermination.TERMINATED_LOCAL;
						} else if (dialog.getCallState() == CallState.REDIRECT_STOP) {
							termination = CallTermination.TERMINATED_REDIRECT_STOP;
						} else if (dialog.getCallState() == CallState.REDIRECT) {
							termination = CallTermination.TERMINATED_REDIRECT;
						} else {
							termination = CallTermination.TERMINATED_UNKNOWN;
						}
					}
					// A cause given to terminateCall overrides the status mapping, and a dialog in
					// TRANSFER overrides both.
					if (terminationReason != null) {
						termination = terminationReason;
					}
					if (dialog.getCallState() == CallState.TRANSFER) {
						termination = CallTermination.TERMINATED_TRANSFER;
					}

					if (callEventListener != null) {
						// These branches only run when a listener is set. A terminated active
						// transfer leg is removed and the now-active dialog returns to HOLD. Any
						// other active dialog reports callTerminated. Both return before the final
						// progress event.
						if (dialog.isActiveDialog()) {
							if (transferDialog) {
								//Send call transfer terminated notification to signaling layer
								removeDialog(dialog.getId());
								getActiveDialog().setCallState(CallState.HOLD);
								callEventListener.transferDialogTerminated(dialog.getId(), getActiveDialog().getId());
								Log.d(TAG, "SDP1 getDialogTransferMode: " + getDialogTransferMode());
								Log.d(TAG, "SDP1 getCallState: " + getCallState());
							} else {
								callEventListener.callTerminated(termination);
							}
							return;
						} else {
							//A non-active dialog ending with OK or GONE is a normal hangup
							if (termCode == pjsip_status_code.PJSIP_SC_OK || termCode == pjsip_status_code.PJSIP_SC_GONE) {
								Log.d(TAG, "not sending termination");
								if (dialog.getCallState() == CallState.TRANSFER
										&& dialog.getTransferMode() == CallDialog.TransferMode.RECEIVED) {
									Log.d(TAG, "transferee hangup");
									removeDialog(dialog.getId());
								}
							} else {
								Log.d(TAG, "dialog failed");
								getActiveDialog().setTransferState(CallDialog.TransferState.FAILED);
								terminateCallInternal();
								return;
							}
						}
					}
				} else {
					dialog.setCallState(newState);
				}


				// Progress always reports the active dialog's state, even when the callback
				// concerned another dialog.
				if (callEventListener != null) {
					callEventListener.callProgress(getActiveDialog().getCallState());
				}
			} catch (Exception ex) {
				// Any exception in the callback, including a missing dialog, is only logged, so
				// the event is dropped.
				Log.d(TAG, "oops: " + ex.getMessage());
			}
		}

		@Override
		public void onCallMediaState(OnCallMediaStateParam prm) {
			// Media state changes are logged only, and the base callback is not called.
			Log.d(TAG, "onCallMediaState");
		}
	}
}
