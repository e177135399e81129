/*
 * Stand-in for the app's API server (sync, authentication, notification and configuration APIs):
 * the server's state and rules, kept in memory. Users, devices, groups, invitations, the group's
 * entity store with revisions, tokens, subscriptions, products and notifications. LocalApiServer
 * puts it on HTTP. See NOTES.md.
 */
package com.altenex.myfinances.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class ServerState {

    // Error codes of the app's ApiErrorCode and of the authentication API.
    public static final int AUTH_USER_EXISTS = 100;
    public static final int AUTH_USER_NOT_EXISTS = 101;
    public static final int UNSUPPORTED_VERSION = 1000;
    public static final int NOT_VALID_REQUEST = 1001;
    public static final int USER_NOT_EXISTS = 1002;
    public static final int NOT_VALID_SUBSCRIPTION = 1010;
    public static final int INVITATION_USER_ALREADY_IN_GROUP = 1211;
    public static final int INVITATION_NOT_EXISTS = 1212;
    public static final int INVITATION_ACCEPT_NOT_NEW = 1213;
    public static final int INVITATION_REJECT_NOT_NEW = 1214;
    public static final int INVITATION_ACCEPT_NOT_OWN = 1215;
    public static final int INVITATION_REJECT_NOT_OWN = 1216;
    public static final int INVITATION_INCORRECT_EMAIL = 1218;
    public static final int INVITATION_ALREADY_CREATED = 1219;
    public static final int INVITATION_OWNER_NOT_IN_GROUP = 1220;

    // Entity types as the app numbers them (EntityType).
    public static final int CATEGORY = 0, OPERATION = 1, REPEATED = 2, TEMPLATE = 3, ACCOUNT = 4, TRANSFER = 5;
    // Sync event types as the app numbers them (SyncEventType).
    public static final int CREATE = 0, UPDATE = 1, DELETE = 2;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** A refusal with one of the API's error codes. */
    public static class ApiError extends RuntimeException {
        public final int code;

        ApiError(int code) {
            super("API error " + code);
            this.code = code;
        }
    }

    /** A request without a valid token (HTTP 401), or with an unusable refresh token (HTTP 400). */
    public static class HttpError extends RuntimeException {
        public final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class AuthUser {
        public String email;
        public boolean consentForProcessingPersonalData;
        public boolean consentForNewsletter;
    }

    public static class User {
        public String email;
        public String groupId;
        public boolean trialUsed;
        public boolean isFreeTrial;
        public Date subscriptionValidTo;
        public String exchangeCode;
    }

    public static class Device {
        public UUID id;
        public String name;
        public String email;
        public boolean active = true;
        /** Group revision up to which the device has applied a pull; -1 = never pulled. */
        public long committedRevision = -1;
        /** Group revision at the device's last pull, committed by UpdatePullDate. */
        public long pendingRevision = -1;
        public Date lastPullDate;
        /** Entities sent at the device's last pull. */
        public int lastPullSize;
    }

    public static class Entity {
        public int entityType;
        public String identifier;
        public JsonObject data;
        public boolean archived;
        public long revision;
        public UUID deviceId;
    }

    public static class Group {
        public String id;
        public long revision;
        public final Map<String, Entity> entities = new LinkedHashMap<>();
    }

    public static class Invitation {
        public String invitationId;
        public String groupIdentifier;
        public String ownerEmail;
        public String invitedEmail;
        public String languageCode;
        public String status = "New";
    }

    public static class Product {
        public String externalCode;
        /** 1 = months, anything else = years. */
        public int durationType;
        public int durationValue;

        public Product(String externalCode, int durationType, int durationValue) {
            this.externalCode = externalCode;
            this.durationType = durationType;
            this.durationValue = durationValue;
        }
    }

    public static class Notification {
        public String projectCode = "MF";
        public String languageCode;
        public String code;
        public Date createAt;
        public Date validFrom;
        public Date validTo;
        public Integer delay;
        public int order;
        public String title;
        public String content;
        public String url;
    }

    public static class Token {
        public String email;
        public Date expires;
        /** The access token issued with a refresh token. */
        public String accessToken;
    }

    /** One event of a push, as the app sends it (SyncEventMessage). */
    public static class Event {
        public int type;
        public int entityType;
        public String entityIdentifier;
        public Date createDate;
        public JsonObject data;
    }

    // Settings of this server (also served as the remote configuration).
    public int minimumVersionCode = 1;
    public int trialDays = 30;
    public long accessTokenSeconds = 3600;
    public long refreshTokenSeconds = 30L * 24 * 3600;
    public String apiVersion = "1.0";
    public int syncTimeLimit = 5;
    public String notificationApiVersion = "1.0";
    public int notificationSyncTimeLimit = 86401;

    final Map<String, AuthUser> authUsers = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<UUID, Device> devices = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Invitation> invitations = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Set<String> paymentIds = new HashSet<>();
    final List<Notification> notifications = new ArrayList<>();

    // ---- authentication API ----

    /**
     * The user's identity from the Google ID token it receives: the email claim of a JWT-like
     * token (header.payload.signature, payload in base64url), or the token itself when it is an
     * email address. Google's signature cannot be checked here.
     */
    public static String emailFromGoogleToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            throw new HttpError(401, "no Google token");
        }
        String email = token.trim();
        String[] parts = email.split("\\.", -1);
        // A bare email address is accepted as the token here, and the exp and aud claims of a
        // decoded payload are never read. Google's own verification of an ID token rejects one
        // that has expired or that was issued for another audience.
        if (parts.length == 3 && !email.contains("@")) {
            try {
                String payload = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), "UTF-8");
                email = com.google.gson.JsonParser.parseString(payload).getAsJsonObject().get("email").getAsString();
            } catch (Exception e) {
                throw new HttpError(401, "unreadable Google token");
            }
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new HttpError(401, "no email in the Google token");
        }
        return email.toLowerCase();
    }

    public synchronized void createAuthUser(String googleToken, boolean consentForProcessingPersonalData, boolean consentForNewsletter) {
        String email = emailFromGoogleToken(googleToken);
        if (!consentForProcessingPersonalData) {
            throw new ApiError(NOT_VALID_REQUEST);
        }
        if (authUsers.containsKey(email)) {
            throw new ApiError(AUTH_USER_EXISTS);
        }
        AuthUser user = new AuthUser();
        user.email = email;
        user.consentForProcessingPersonalData = true;
        user.consentForNewsletter = consentForNewsletter;
        authUsers.put(email, user);
    }

    /** Returns {access token, refresh token, email}. */
    public synchronized String[] authenticate(String googleToken) {
        String email = emailFromGoogleToken(googleToken);
        if (!authUsers.containsKey(email)) {
            throw new ApiError(AUTH_USER_NOT_EXISTS);
        }
        return issueTokens(email);
    }

    public synchronized String[] refresh(String refreshToken) {
        Token token = refreshTokens.remove(refreshToken);
        if (token == null || token.expires.before(new Date()) || !authUsers.containsKey(token.email)) {
            throw new HttpError(400, "unknown or expired refresh token");
        }
        accessTokens.remove(token.accessToken);
        return issueTokens(token.email);
    }

    private String[] issueTokens(String email) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, token(email, accessTokenSeconds));
        Token refreshToken = token(email, refreshTokenSeconds);
        refreshToken.accessToken = access;
        refreshTokens.put(refresh, refreshToken);
        return new String[]{access, refresh, email};
    }

    private static Token token(String email, long seconds) {
        Token token = new Token();
        token.email = email;
        token.expires = new Date(System.currentTimeMillis() + seconds * 1000);
        return token;
    }

    /** The email of a valid access token from an "Authorization: Bearer ..." header; else 401. */
    public synchronized String caller(String authorization) {
        String value = authorization == null ? "" : authorization.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7).trim();
        }
        Token token = accessTokens.get(value);
        if (token == null || !token.expires.after(new Date())) {
            throw new HttpError(401, "unknown or expired access token");
        }
        return token.email;
    }

    /** Ends every token of the user (e.g. to make the next call authenticate again). */
    public synchronized void expireTokens(String email) {
        accessTokens.values().forEach(t -> {
            if (t.email.equals(email.toLowerCase())) {
                t.expires = new Date(0);
            }
        });
    }

    // ---- sync API: application, user, device ----

    public synchronized void checkVersion(int versionCode) {
        if (versionCode < minimumVersionCode) {
            throw new ApiError(UNSUPPORTED_VERSION);
        }
    }

    public synchronized User user(String email) {
        User user = users.get(email);
        if (user == null) {
            throw new ApiError(USER_NOT_EXISTS);
        }
        return user;
    }

    public synchronized User findUser(String email) {
        return users.get(email.toLowerCase());
    }

    public synchronized boolean canStartFreeTrial(String email) {
        User user = users.get(email);
        return user == null || !user.trialUsed;
    }

    public synchronized boolean hasValidSubscription(String email) {
        User user = users.get(email);
        return user != null && user.subscriptionValidTo != null && user.subscriptionValidTo.after(new Date());
    }

    public synchronized List<Invitation> pendingInvitations(String email) {
        List<Invitation> list = new ArrayList<>();
        for (Invitation invitation : invitations.values()) {
            if (invitation.status.equals("New") && invitation.invitedEmail.equalsIgnoreCase(email)) {
                list.add(invitation);
            }
        }
        return list;
    }

    /**
     * Creates the sync user (or finds the existing one) and returns its group: the invitation's
     * group when groupId names one the user is invited to, else the user's current group, else a
     * new personal group. A new user starts the free trial.
     */
    public synchronized String createUser(String email, String groupId, String exchangeCode) {
        User user = users.get(email);
        if (user == null) {
            user = new User();
            user.email = email;
            users.put(email, user);
        }
        user.exchangeCode = exchangeCode;
        if (!user.trialUsed && (user.subscriptionValidTo == null || user.subscriptionValidTo.before(new Date()))) {
            user.trialUsed = true;
            user.isFreeTrial = true;
            user.subscriptionValidTo = addDays(new Date(), trialDays);
        }
        if (groupId != null) {
            Invitation invitation = null;
            for (Invitation candidate : pendingInvitations(email)) {
                if (candidate.groupIdentifier.equals(groupId)) {
                    invitation = candidate;
                }
            }
            if (invitation == null) {
                throw new ApiError(INVITATION_NOT_EXISTS);
            }
            invitation.status = "Accepted";
            moveToGroup(user, groupId);
        } else if (user.groupId == null || !groups.containsKey(user.groupId)) {
            moveToGroup(user, newGroup().id);
        }
        return user.groupId;
    }

    public synchronized void registerDevice(String email, UUID deviceId, String name) {
        user(email);
        if (deviceId == null) {
            throw new ApiError(NOT_VALID_REQUEST);
        }
        Device device = devices.get(deviceId);
        if (device == null) {
            device = new Device();
            device.id = deviceId;
            devices.put(deviceId, device);
        }
        device.name = name;
        device.email = email;
        device.active = true;
    }

    public synchronized void goOffline(String email) {
        user(email);
        for (Device device : devices.values()) {
            if (device.email.equals(email)) {
                device.active = false;
            }
        }
    }

    /** Deletes the account: user, devices, tokens, membership, and the group if it empties. */
    public synchronized void deactivate(String email) {
        User user = user(email);
        String groupId = user.groupId;
        users.remove(email);
        authUsers.remove(email);
        devices.values().removeIf(d -> d.email.equals(email));
        accessTokens.values().removeIf(t -> t.email.equals(email));
        refreshTokens.values().removeIf(t -> t.email.equals(email));
        dropGroupIfEmpty(groupId);
    }

    public synchronized boolean existsData(String email) {
        Group group = group(user(email));
        for (Entity entity : group.entities.values()) {
            if (!entity.archived) {
                return true;
            }
        }
        return false;
    }

    // ---- sync API: push, pull, pull mark ----

    /**
     * Applies pushed events to the caller's group, keyed by entity type and identifier: oldest
     * first (the app sends them newest first), a Delete after other events of the same time.
     * Create/Update store the snapshot, Delete archives it; each change gets the next revision.
     * The last writer wins.
     */
    public synchronized void push(String email, UUID deviceId, List<Event> events) {
        User user = user(email);
        Device device = device(email, deviceId);
        checkSubscription(user);
        Group group = group(user);

        List<Event> ordered = new ArrayList<>(events);
        java.util.Collections.reverse(ordered);
        ordered.sort(Comparator.comparing((Event e) -> e.createDate == null ? new Date(0) : e.createDate)
                .thenComparing(e -> e.type == DELETE ? 1 : 0));

        for (Event event : ordered) {
            String identifier = event.entityIdentifier;
            if (identifier == null && event.data != null && event.data.has("identifier")) {
                identifier = event.data.get("identifier").getAsString();
            }
            if (identifier == null) {
                throw new ApiError(NOT_VALID_REQUEST);
            }
            identifier = identifier.toLowerCase();
            String key = event.entityType + ":" + identifier;
            Entity entity = group.entities.get(key);
            if (entity == null) {
                entity = new Entity();
                entity.entityType = event.entityType;
                entity.identifier = identifier;
                group.entities.put(key, entity);
            }
            if (event.type == DELETE) {
                if (entity.data == null) {
                    entity.data = event.data;
                }
                entity.archived = true;
            } else {
                entity.data = event.data;
                entity.archived = false;
            }
            entity.revision = ++group.revision;
            entity.deviceId = device.id;
        }
    }

    /**
     * The group's entities the device has not applied yet (all of them on a full pull or when the
     * device never committed a pull), oldest change first; remembers the revision pulled.
     */
    public synchronized List<Entity> pull(String email, UUID deviceId, boolean getAllData) {
        User user = user(email);
        Device device = device(email, deviceId);
        checkSubscription(user);
        Group group = group(user);
        boolean all = getAllData || device.committedRevision < 0;
        List<Entity> list = new ArrayList<>();
        for (Entity entity : group.entities.values()) {
            if (entity.data != null && (all || entity.revision > device.committedRevision)) {
                list.add(entity);
            }
        }
        list.sort(Comparator.comparingLong(e -> e.revision));
        device.pendingRevision = group.revision;
        device.lastPullSize = list.size();
        return list;
    }

    public synchronized void updatePullDate(String email, UUID deviceId) {
        user(email);
        Device device = device(email, deviceId);
        device.committedRevision = device.pendingRevision;
        device.lastPullDate = new Date();
    }

    // ---- invitations and groups ----

    public synchronized List<String> members(String email) {
        String groupId = user(email).groupId;
        List<String> members = new ArrayList<>();
        for (User user : users.values()) {
            if (groupId.equals(user.groupId)) {
                members.add(user.email);
            }
        }
        return members;
    }

    public synchronized Invitation invite(String email, String invitedEmail, String languageCode) {
        User owner = user(email);
        if (invitedEmail == null || !EMAIL.matcher(invitedEmail.trim()).matches()) {
            throw new ApiError(INVITATION_INCORRECT_EMAIL);
        }
        String invited = invitedEmail.trim().toLowerCase();
        User invitedUser = users.get(invited);
        if (invitedUser != null && owner.groupId.equals(invitedUser.groupId)) {
            throw new ApiError(INVITATION_USER_ALREADY_IN_GROUP);
        }
        for (Invitation invitation : pendingInvitations(invited)) {
            if (invitation.groupIdentifier.equals(owner.groupId)) {
                throw new ApiError(INVITATION_ALREADY_CREATED);
            }
        }
        Invitation invitation = new Invitation();
        invitation.invitationId = UUID.randomUUID().toString();
        invitation.groupIdentifier = owner.groupId;
        invitation.ownerEmail = owner.email;
        invitation.invitedEmail = invited;
        invitation.languageCode = languageCode;
        invitations.put(invitation.invitationId, invitation);
        return invitation;
    }

    /** Moves the caller into the invitation's group. */
    public synchronized void accept(String email, String invitationId) {
        User user = user(email);
        Invitation invitation = invitationId == null ? null : invitations.get(invitationId);
        if (invitation == null) {
            throw new ApiError(INVITATION_NOT_EXISTS);
        }
        if (!invitation.invitedEmail.equalsIgnoreCase(email)) {
            throw new ApiError(INVITATION_ACCEPT_NOT_OWN);
        }
        if (!invitation.status.equals("New")) {
            throw new ApiError(INVITATION_ACCEPT_NOT_NEW);
        }
        User owner = users.get(invitation.ownerEmail);
        if (owner == null || !invitation.groupIdentifier.equals(owner.groupId)) {
            throw new ApiError(INVITATION_OWNER_NOT_IN_GROUP);
        }
        invitation.status = "Accepted";
        moveToGroup(user, invitation.groupIdentifier);
    }

    public synchronized void reject(String email, String invitationId) {
        user(email);
        Invitation invitation = invitationId == null ? null : invitations.get(invitationId);
        if (invitation == null) {
            throw new ApiError(INVITATION_NOT_EXISTS);
        }
        if (!invitation.invitedEmail.equalsIgnoreCase(email)) {
            throw new ApiError(INVITATION_REJECT_NOT_OWN);
        }
        if (!invitation.status.equals("New")) {
            throw new ApiError(INVITATION_REJECT_NOT_NEW);
        }
        invitation.status = "Rejected";
    }

    /** Moves the caller into a new empty group and returns its id. */
    public synchronized String leaveGroup(String email) {
        User user = user(email);
        String groupId = newGroup().id;
        moveToGroup(user, groupId);
        return groupId;
    }

    // ---- billing ----

    public synchronized List<Product> products() {
        return new ArrayList<>(products.values());
    }

    public synchronized void addProduct(String externalCode, int durationType, int durationValue) {
        products.put(externalCode, new Product(externalCode, durationType, durationValue));
    }

    /**
     * Extends the caller's subscription by the product's duration (from its end, or from now if it
     * has ended) and ends the trial. A payment id already recorded changes nothing.
     */
    public synchronized void purchase(String email, String externalCode, String paymentId, boolean monthIfUnknown) {
        User user = user(email);
        Product product = externalCode == null ? null : products.get(externalCode);
        if (product == null) {
            if (!monthIfUnknown) {
                throw new ApiError(NOT_VALID_REQUEST);
            }
            product = new Product(externalCode, 1, 1);
        }
        if (paymentId == null || paymentId.isEmpty()) {
            throw new ApiError(NOT_VALID_REQUEST);
        }
        if (!paymentIds.add(paymentId)) {
            return;
        }
        Date now = new Date();
        Calendar end = Calendar.getInstance();
        end.setTime(user.subscriptionValidTo != null && user.subscriptionValidTo.after(now) && !user.isFreeTrial
                ? user.subscriptionValidTo : now);
        end.add(product.durationType == 1 ? Calendar.MONTH : Calendar.YEAR, product.durationValue);
        user.subscriptionValidTo = end.getTime();
        user.isFreeTrial = false;
    }

    /** Sets a user's subscription (e.g. to let it end); validTo null = none. */
    public synchronized void setSubscription(String email, Date validTo, boolean isFreeTrial) {
        User user = user(email.toLowerCase());
        user.subscriptionValidTo = validTo;
        user.isFreeTrial = isFreeTrial;
    }

    /**
     * The subscription the caller's sync rests on: the latest one among the members of its group
     * (a member's paid or trial subscription covers the group); null when there is none.
     */
    public synchronized User subscriptionHolder(String email) {
        User user = users.get(email);
        if (user == null) {
            return null;
        }
        User best = null;
        for (User member : users.values()) {
            if (user.groupId != null && user.groupId.equals(member.groupId) && member.subscriptionValidTo != null
                    && (best == null || member.subscriptionValidTo.after(best.subscriptionValidTo))) {
                best = member;
            }
        }
        return best;
    }

    // ---- notifications ----

    public synchronized void addNotification(Notification notification) {
        notifications.add(notification);
    }

    public synchronized List<Notification> notifications(String projectCode, String languageCode) {
        Date now = new Date();
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.projectCode.equalsIgnoreCase(projectCode)
                    && (n.languageCode == null || n.languageCode.equalsIgnoreCase(languageCode))
                    && (n.validFrom == null || !n.validFrom.after(now))
                    && (n.validTo == null || !n.validTo.before(now))) {
                list.add(n);
            }
        }
        return list;
    }

    // ---- inspection (tests, admin) ----

    public synchronized Group groupOf(String email) {
        User user = users.get(email.toLowerCase());
        return user == null ? null : groups.get(user.groupId);
    }

    public synchronized Device findDevice(UUID deviceId) {
        return devices.get(deviceId);
    }

    public synchronized List<Invitation> invitations() {
        return new ArrayList<>(invitations.values());
    }

    // ---- helpers ----

    private Device device(String email, UUID deviceId) {
        Device device = deviceId == null ? null : devices.get(deviceId);
        if (device == null || !device.email.equals(email)) {
            throw new ApiError(NOT_VALID_REQUEST);
        }
        return device;
    }

    private void checkSubscription(User user) {
        User holder = subscriptionHolder(user.email);
        if (holder == null || !holder.subscriptionValidTo.after(new Date())) {
            throw new ApiError(NOT_VALID_SUBSCRIPTION);
        }
    }

    private Group group(User user) {
        Group group = groups.get(user.groupId);
        if (group == null) {
            throw new ApiError(USER_NOT_EXISTS);
        }
        return group;
    }

    private Group newGroup() {
        Group group = new Group();
        group.id = UUID.randomUUID().toString();
        groups.put(group.id, group);
        return group;
    }

    /** Membership changes only; the user's devices pull the new group from its start. */
    private void moveToGroup(User user, String groupId) {
        String old = user.groupId;
        user.groupId = groupId;
        for (Device device : devices.values()) {
            if (device.email.equals(user.email)) {
                device.committedRevision = -1;
                device.pendingRevision = -1;
            }
        }
        if (old != null && !old.equals(groupId)) {
            dropGroupIfEmpty(old);
        }
    }

    private void dropGroupIfEmpty(String groupId) {
        for (User user : users.values()) {
            if (groupId.equals(user.groupId)) {
                return;
            }
        }
        groups.remove(groupId);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
