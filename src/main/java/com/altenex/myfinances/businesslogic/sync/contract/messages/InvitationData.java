/*
 * One invitation as returned by the invitation list, with its id, group identifier and the two
 * emails.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class InvitationData {
    public String invitationId;
    public String groupIdentifier;
    public String ownerEmail;
    public String invitedEmail;

    /**
     * Identity rests on invitationId only, so two entries with the same id are equal even if their
     * emails differ; two null ids are also equal, and hashCode returns 0 for them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitationData that = (InvitationData) o;

        return invitationId != null ? invitationId.equals(that.invitationId) : that.invitationId == null;
    }

    @Override
    public int hashCode() {
        return invitationId != null ? invitationId.hashCode() : 0;
    }
}
