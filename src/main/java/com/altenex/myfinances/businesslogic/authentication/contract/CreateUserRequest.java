/*
 * Request body for the create-user call, carrying the two consent flags given to
 * AuthenticationService.createUser.
 */
package com.altenex.myfinances.businesslogic.authentication.contract;

public class CreateUserRequest {
    public boolean consentForProcessingPersonalData;
    public boolean consentForNewsletter;

    public CreateUserRequest(boolean consentForProcessingPersonalData, boolean consentForNewsletter) {
        this.consentForProcessingPersonalData = consentForProcessingPersonalData;
        this.consentForNewsletter = consentForNewsletter;
    }
}
