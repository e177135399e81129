/*
 * Body of the createUser call: a group id and an exchange code.
 */
package com.altenex.myfinances.businesslogic.sync.contract.messages;

public class CreateUserRequest {
    public String groupId;
    public String exchangeCode;
}
