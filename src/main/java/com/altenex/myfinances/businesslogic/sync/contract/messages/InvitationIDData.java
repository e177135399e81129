/*
 * Body for accepting or rejecting an invitation: only its id.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class InvitationIDData {
    public String invitationId;

    public InvitationIDData(String invitationId) {
        this.invitationId = invitationId;
    }
}
