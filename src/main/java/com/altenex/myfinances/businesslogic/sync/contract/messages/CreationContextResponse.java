/*
 * Response of getCreationContext: four boolean flags about trial, subscription, user existence and
 * permissions, plus a list of invitations.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

import java.util.ArrayList;

public class CreationContextResponse {
    public boolean canStartFreeTrial;
    public boolean hasValidSubscription;
    public boolean userExists;
    public boolean hasValidGooglePermissions;
    public ArrayList<InvitationData> invitations;
}
