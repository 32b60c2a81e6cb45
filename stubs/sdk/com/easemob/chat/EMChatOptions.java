package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's EMChatOptions (no registry serves it): holds the switches set.
 */
public class EMChatOptions {

    private boolean acceptInvitationAlways;
    private boolean useRoster;
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        this.useRoster = value;
    }

    public void setRequireAck(boolean value) {
        this.requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        this.requireDeliveryAck = value;
    }
}
