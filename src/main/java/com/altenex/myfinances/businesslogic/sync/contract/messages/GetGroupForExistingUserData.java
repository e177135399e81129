/*
 * Holds a group identifier and a list of InvitationData entries.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.ArrayList;

public class GetGroupForExistingUserData {
    public String groupIdentifier;
    public ArrayList<InvitationData> invitations;
}
