/*
 * Holds one group member's email as a public field with no accessors.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages.models;

public class GroupMemberData {
    public String email;

    public GroupMemberData() {

    }
}
