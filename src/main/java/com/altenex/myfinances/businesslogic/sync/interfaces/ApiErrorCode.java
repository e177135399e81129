/*
 * Lists error codes reported by the API, each bound to a fixed integer, with fromCode mapping an
 * integer from the server back to its constant. ApiCallHandler also produces some of these on the
 * client side: Timeout for a socket timeout, and UserNotExists when a UserNotExistsException is
 * thrown.
 */
package com.altenex.myfinances.businesslogic.sync.interfaces;

public enum ApiErrorCode {
    Unknown(0),
    Timeout(1),
    UnsupportedVersion(1000),
    NotValidRequest(1001),
    UserNotExists(1002),
    UserIsNotActive(1003),
    UserHasNoValidGooglePermissions(1004),
    NotValidSubscription(1010),
    InvalidExchangeCode(1104),
    InvitationUserIsAlreadyInGroup(1211),
    InvitationNotExists(1212),
    InvitationCannotAcceptBecauseIsNotNew(1213),
    InvitationCannotRejectBecauseIsNotNew(1214),
    InvitationCannotAcceptBecauseNotBelongToUser(1215),
    InvitationCannotRejectBecauseNotBelongToUser(1216),
    InvitationIncorrectEmailAddress(1218),
    InvitationIsAlreadyCreated(1219),
    InvitationCannotAcceptBecauseIsOwnerIsNotInGroup(1220);

    private final int value;
    ApiErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks each code up through an explicit switch rather than by scanning values(), so a new
     * constant must also get a case here or it comes back as Unknown. Any unlisted code returns
     * Unknown instead of null, including 0 and gaps such as 1005 or 1217. For example,
     * fromCode(1004) gives UserHasNoValidGooglePermissions and fromCode(999) gives Unknown.
     */
    public static ApiErrorCode fromCode(int code) {
        switch (code) {
            // Code 1 from the server maps to the same Timeout that ApiCallHandler uses for socket
            // timeouts, so callers cannot tell the two apart.
            case 1:
                return ApiErrorCode.Timeout;
            case 1010:
                return ApiErrorCode.NotValidSubscription;
            case 1000:
                return ApiErrorCode.UnsupportedVersion;
            case 1001:
                return ApiErrorCode.NotValidRequest;
            case 1002:
                return ApiErrorCode.UserNotExists;
            case 1003:
                return ApiErrorCode.UserIsNotActive;
            case 1004:
                return UserHasNoValidGooglePermissions;
            case 1104:
                return ApiErrorCode.InvalidExchangeCode;
            case 1211:
                return ApiErrorCode.InvitationUserIsAlreadyInGroup;
            case 1212:
                return ApiErrorCode.InvitationNotExists;
            case 1213:
                return ApiErrorCode.InvitationCannotAcceptBecauseIsNotNew;
            case 1214:
                return ApiErrorCode.InvitationCannotRejectBecauseIsNotNew;
            case 1215:
                return ApiErrorCode.InvitationCannotAcceptBecauseNotBelongToUser;
            case 1216:
                return ApiErrorCode.InvitationCannotRejectBecauseNotBelongToUser;
            case 1218:
                return ApiErrorCode.InvitationIncorrectEmailAddress;
            case 1219:
                return ApiErrorCode.InvitationIsAlreadyCreated;
            case 1220:
                return ApiErrorCode.InvitationCannotAcceptBecauseIsOwnerIsNotInGroup;
        }
        return ApiErrorCode.Unknown;
    }
}
