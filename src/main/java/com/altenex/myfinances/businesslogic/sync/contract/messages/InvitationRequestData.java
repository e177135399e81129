package com.altenex.myfinances.businesslogic.sync.contract.messages;

/**
 * Body of inviteUser: the invited email and a language code.
 */
public class InvitationRequestData  {
    public String email;
    public String languageCode;
}
