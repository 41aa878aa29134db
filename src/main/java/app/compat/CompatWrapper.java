/*
 * Wraps one of many unrelated objects, with the int kind recording which constructor built it and
 * so which methods may be called. Each method casts delegate to the type it expects without
 * checking kind, so calling a method meant for another kind fails with ClassCastException.
 * Constructors set the pair, for example a ViewModelProvider, emoji helpers, an application
 * Context, a header list, a thread pool, a ContentInfo or its builder, or an Activity; the generic
 * constructor takes an OkHttpClient, a continuation or an ImageView. changePassword validates a
 * password request, sends it once through the wrapped client, and accepts a reply only when its
 * headers show it was not served from a cache and its JSON matches the request. The header methods
 * share one list in which names and values alternate.
 */
package app.compat;

import com.symetor.client.R;

import kotlin.ResultKt;
import androidx.core.view.ContentInfoCompat;
import coil.memory.MemoryCache;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import app.login.HttpSnapshot;

import app.splash.WindowInsetsHelper;

import app.store.PasswordOperationException;
import app.store.ShopHelper;

import androidx.core.util.Preconditions;


import com.google.android.material.behavior.SwipeDismissBehavior;

import okhttp3.Call;
import okhttp3.Callback;

import kotlinx.coroutines.CancellableContinuation;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;




import coil.request.ErrorResult;
import coil.request.ImageRequest;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import okhttp3.Response;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;



import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


import kotlin.text.StringsKt;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import java.util.concurrent.ThreadFactory;



/**
 * Multi-purpose wrapper whose behaviour depends on {@code kind}.
 */
public class CompatWrapper implements ImageRequest.Listener, Callback {
    /**
     * Set once by a constructor; toString is the only method that switches on it, and every other
     * method relies on the caller matching it to the delegate's type.
     */
    public int kind;
    /**
     * Runtime type depends on kind and may be null, e.g. for kinds 9 and 26.
     */
    public Object delegate;

    /**
     * Used when the caller supplies the delegate directly: an OkHttpClient for changePassword, a
     * CancellableContinuation for the OkHttp callbacks, or an ImageView for onError.
     */
    public CompatWrapper(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * On API 30 and above delegate stays null; below that it holds a nested kind-8 wrapper around
     * the same view.
     */
    public CompatWrapper(View view) {
        kind = 9;
        if (Build.VERSION.SDK_INT >= 30) {
        } else {
            delegate = new CompatWrapper(8, view);
        }
    }

    /**
     * Builds the provider with empty creation extras; createViewModel later asks it for models by
     * key.
     */
    public CompatWrapper(ViewModelStore store, ViewModelProvider.Factory factory) {
        kind = 21;
        CreationExtras.Empty extras = CreationExtras.Empty.INSTANCE;
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        delegate = provider;
    }

    /**
     * The controller is not stored, so delegate stays null.
     */
    public CompatWrapper(WindowInsetsController insetsController) {
        kind = 9;
    }

    /**
     * Preconditions throws NullPointerException with this message before any helper is created.
     */
    public CompatWrapper(TextView view) {
        kind = 19;
        Preconditions.checkNotNull(view, "textView cannot be null");
        delegate = new EmojiTextViewHelper(view);
    }

    public CompatWrapper(EditText text) {
        kind = 18;
        Preconditions.checkNotNull(text, "editText cannot be null");
        delegate = new EmojiEditTextHelper(text);
    }

    /**
     * The cast runs at construction, so an argument of another type fails here rather than later
     * in requestContentPermission.
     */
    public CompatWrapper(Object contentInfo) {
        kind = 11;
        delegate = (InputContentInfo) contentInfo;
    }

    /**
     * Keeps the application context instead of the given one, so the wrapper does not hold on to
     * an Activity.
     */
    public CompatWrapper(Context context) {
        kind = 17;
        delegate = context.getApplicationContext();
    }

    /**
     * Kind 3 gets an AtomicBoolean set to false, kind 27 an empty list of capacity 20 for the
     * header methods; kind 26 and any other value leave delegate null.
     */
    public CompatWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                delegate = new AtomicBoolean(false);
                return;
            case 26:
                {
                    TimeUnit unit = TimeUnit.MINUTES;
                    return;
                }
            case 27:
                delegate = new ArrayList<>(20);
                return;
            default:
                return;
        }
    }

    public CompatWrapper(Activity activity) {
        kind = 2;
        delegate = activity;
    }

    /**
     * No core threads, no upper limit, idle threads dropped after 60 seconds; a SynchronousQueue
     * holds no tasks, so each submitted task runs on an idle thread or starts a new one.
     */
    public CompatWrapper(ThreadFactory threadFactory) {
        kind = 29;
        delegate = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public CompatWrapper(ContentInfo info) {
        kind = 7;
        delegate = info;
    }

    /**
     * Holds a ContentInfo.Builder; setLinkUri, setFlags, setExtras and build all need this kind.
     */
    public CompatWrapper(ClipData data, int source) {
        kind = 6;
        delegate = WindowInsetsHelper.createContentInfoBuilder(data, source);
    }

    /**
     * Requests permission to read the wrapped input content.
     */
    public void requestContentPermission() {
        ((InputContentInfo) delegate).requestPermission();
    }

    /**
     * Switches the Activity to the theme named by postSplashScreenTheme only when the attribute
     * resolves to a nonzero resource id; otherwise the current theme stays. The passed TypedValue
     * is overwritten by the lookup.
     */
    public void applyActivityTheme(Resources.Theme theme, TypedValue typedValue) {
        if (theme.resolveAttribute(
                R.attr.postSplashScreenTheme,
                typedValue,
                true
        )) {
            if (typedValue.resourceId != 0) {
                ((Activity)delegate).setTheme(typedValue.resourceId);
            }
        }
    }

    /**
     * Resolves activity styles.
     */
    public void applyThemeAttributes() {
        // One TypedValue is reused for every lookup, and each resolveAttribute overwrites it, so
        // applyActivityTheme starts from the icon size result and then overwrites that too.
        TypedValue typedValue = new TypedValue();

        // Extract the theme used by the Activity
        Resources.Theme theme = ((Activity)delegate).getTheme();

        theme.resolveAttribute(
                R.attr.windowSplashScreenBackground,
                typedValue,
                true
        );

        // The drawable is loaded only when the attribute resolves.
        if (theme.resolveAttribute(
                R.attr.windowSplashScreenAnimatedIcon,
                typedValue,
                true
        )) {
            theme.getDrawable(typedValue.resourceId);
        }

        theme.resolveAttribute(
                R.attr.splashScreenIconSize,
                typedValue,
                true
        );

        // Apply the resolved theme
        applyActivityTheme(theme, typedValue);
    }

    /**
     * Implementation for obtaining a {@link ViewModel} based on a {@link ViewModelStore}.
     */
    public ViewModel createViewModel(Class modelClass) {
        // Builds the same key the default ViewModelProvider.get(Class) uses: a fixed prefix plus
        // the Kotlin qualified class name. For example, a primitive int array gives the component
        // name kotlin.Int plus "Array", i.e. kotlin.IntArray, while arrays of object types fall
        // back to kotlin.Array.
        ClassReference modelClassImpl = (ClassReference) Reflection.getOrCreateKotlinClass(modelClass);
        Class jClass = modelClassImpl.getJClass();
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        // Anonymous and local classes have no stable name, so name stays null and the check below
        // rejects them.
        boolean isAnonymousOrLocal = jClass.isAnonymousClass() || jClass.isLocalClass();
        String name = null;
        if (!isAnonymousOrLocal) {
            if (jClass.isArray()) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String str = ClassReference.Companion.getClassQualifiedName(componentType);
                    name = str != null ? str + "Array" : null;
                }
                if (name == null) {
                    name = "kotlin.Array";
                }
            } else {
                String str = ClassReference.Companion.getClassQualifiedName(jClass);
                if (str != null) {
                    name = str;
                } else {
                    // Classes without a Kotlin name mapping fall back to the Java canonical name.
                    name = jClass.getCanonicalName();
                }
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String keyPrefix = "androidx.lifecycle.ViewModelProvider.DefaultKey:";
        String key = keyPrefix + name;
        // The provider returns the model already stored under this key in the ViewModelStore or
        // creates one through the factory, so repeated calls with one class share an instance.
        return ((ViewModelProvider) delegate).get(key, modelClass);
    }

    /**
     * Needs an OkHttpClient delegate. POST sends the fixed body "{}" with no nonce or operation
     * id; PUT carries the change. Bad arguments throw IllegalArgumentException, rejected replies
     * throw PasswordOperationException, and a successful call returns the JSON parsed by
     * parsePasswordResponse. Checked exceptions from the network call pass through unchanged via
     * rethrowUnchecked.
     */
    public com.google.gson.JsonObject changePassword(
            String baseUrl,
            String cookie,
            String method,
            String requestBody,
            String writeNonce,
            Integer baseRevision,
            String operationId
    ) {
        try {
            Intrinsics.checkNotNullParameter(baseUrl, "url");
            Intrinsics.checkNotNullParameter(cookie, "cookie");
            Intrinsics.checkNotNullParameter(requestBody, "body");

            okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl);

            // Only HTTPS without query, fragment, user name or password passes; e.g. a URL ending
            // in "?x=1" is rejected here before the path check.
            if (!(url.isHttps() && url.query() == null && url.fragment() == null && (url.username().length() == 0) && (url.password().length() == 0))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!(url.encodedPath().equals("/wp-json/dpa-mobile/v2/password"))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!(method.equals("POST") || method.equals("PUT"))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // POST must carry exactly "{}" and neither a nonce nor an operation id.
            if (method.equals("POST") && (!requestBody.equals("{}") || writeNonce != null || operationId != null)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // PUT needs a positive baseRevision, a non-blank nonce and an operationId of exactly
            // 32 lowercase hex characters, the shape of a UUID with its dashes removed.
            if (method.equals("PUT") && (baseRevision == null || baseRevision <= 0 || writeNonce == null || kotlin.text.StringsKt.isBlank(writeNonce) || operationId == null || !Pattern.compile("[a-f0-9]{32}").matcher(operationId).matches())) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (method.equals("PUT")) {
                com.google.gson.JsonObject requestBodyJson = com.google.gson.JsonParser.parseString(requestBody).getAsJsonObject();
                Map members = requestBodyJson.asMap();
                // Keys must be exactly these three, no more and no fewer, and the loop below
                // requires every value to be a JSON string.
                if (!members.keySet().equals(kotlin.collections.SetsKt.setOf(new String[]{"current_password", "new_password", "operation_id"}))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Set entries = members.entrySet();
                if (!entries.isEmpty()) {
                    for (Object item : entries) {
                        Map.Entry entry = (Map.Entry) item;
                        com.google.gson.JsonElement value = (com.google.gson.JsonElement) entry.getValue();
                        if (!(value instanceof com.google.gson.JsonPrimitive) || !value.getAsJsonPrimitive().isString()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                }
                // The id inside the body must equal the operationId argument.
                if (!Intrinsics.areEqual(requestBodyJson.get("operation_id").getAsString(), operationId)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String currentPassword = requestBodyJson.get("current_password").getAsString();
                Intrinsics.checkNotNullExpressionValue(currentPassword, "getAsString(...)");
                String newPassword = requestBodyJson.get("new_password").getAsString();
                Intrinsics.checkNotNullExpressionValue(newPassword, "getAsString(...)");
                // The confirmation is read from new_password again, so validatePasswords gets the
                // same value as its second and third arguments; any non-null result rejects the
                // request.
                String confirmPassword = requestBodyJson.get("new_password").getAsString();
                Intrinsics.checkNotNullExpressionValue(confirmPassword, "getAsString(...)");
                if (app.util.AccountApiChecks.validatePasswords(currentPassword, newPassword, confirmPassword) != null) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }

            String requestId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(requestId, "toString(...)");
            String errorCode = "";
            // A random UUID with dashes removed, 32 hex characters; it is sent as the request-id
            // header and also passed to parsePasswordResponse with baseRevision.
            String requestId2 = kotlin.text.StringsKt.replace(requestId, "-", "", false);

            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cookie", cookie);
            requestBuilder.header("Cache-Control", "no-store, no-cache");
            requestBuilder.header("X-DPA-Mobile-Request-Id", requestId2);
            requestBuilder.method(method, okhttp3.RequestBody.create(requestBody, okhttp3.MediaType.get("application/json; charset=utf-8")));
            // After validation only PUT has a nonce, so only PUT sends this header.
            if (writeNonce != null) {
                requestBuilder.header("X-DPA-Mobile-Write-Nonce", writeNonce);
            }
            // A copy of the wrapped client with redirects and connection retries off, so the
            // request goes once, only to the validated URL; the wrapped client keeps its own
            // settings.
            okhttp3.OkHttpClient.Builder clientBuilder = ((okhttp3.OkHttpClient) delegate).newBuilder();
            clientBuilder.followRedirects(false);
            clientBuilder.followSslRedirects(false);
            clientBuilder.retryOnConnectionFailure(false);
            okhttp3.OkHttpClient client = clientBuilder.build();
            // execute blocks the calling thread until the reply arrives, so this method cannot run
            // on the Android main thread.
            okhttp3.Response response = client.newCall(requestBuilder.build()).execute();
            com.google.gson.JsonObject responseObject = null;
            try {
                okhttp3.ResponseBody responseBody = response.body();
                String responseBodyStr;
                if (responseBody != null) {
                    // The body is read fully once; a missing body is treated as empty.
                    responseBodyStr = responseBody.string();
                } else {
                    responseBodyStr = null;
                }
                if (responseBodyStr == null) {
                    responseBodyStr = "";
                }
                String contentType = response.header("Content-Type");
                String contentTypeValue = contentType == null ? "" : contentType;
                // A reply is accepted only if Content-Type contains application/json,
                // Cache-Control has a no-store directive, the version header is exactly "0.2.3",
                // Age is absent or "0", and no listed cache header contains HIT or STALE. Each
                // failed check throws PasswordOperationException(3, null); e.g. Age "5" is
                // rejected.
                if (kotlin.text.StringsKt.contains(contentTypeValue, "application/json", false)) {
                    String cacheControl = response.header("Cache-Control");
                    String cacheControlValue = cacheControl == null ? "" : cacheControl;
                    // Splits on char 44, a comma; each part is trimmed before the prefix test, so
                    // " no-store" after a comma still counts.
                    List listCacheControl = kotlin.text.StringsKt.split(cacheControlValue, new char[]{44}, false, 0);
                    Iterable itCacheControl = listCacheControl;
                    Collection collCacheControl = new ArrayList();
                    Iterator iterator = itCacheControl.iterator();
                    while (iterator.hasNext()) {
                        Object directive = iterator.next();
                        String trimmedDirective = kotlin.text.StringsKt.trim((CharSequence) directive).toString();
                        if (trimmedDirective.startsWith("no-store")) {
                            collCacheControl.add(directive);
                        }
                    }
                    List directiveList = (List)collCacheControl;
                    if (!directiveList.isEmpty() && Intrinsics.areEqual(response.header("X-DPA-Mobile-Version"), "0.2.3")) {
                        String cacheAge = response.header("Age");
                        // A present Age header passes only when it equals "0".
                        if (cacheAge == null || Intrinsics.areEqual(response.header("Age"), "0")) {
                            List cacheHeaderNames = kotlin.collections.CollectionsKt.listOf(new String[]{"CF-Cache-Status", "X-Cache", "X-Cache-Status", "Tenweb-Cf-Cache-Status"});
                            Iterable itCacheHeaderNames = cacheHeaderNames;
                            boolean cacheHit = false;
                            if (!cacheHeaderNames.isEmpty()) {
                                Iterator iterator2 = itCacheHeaderNames.iterator();
                                loopCacheHeaderNames:
                                while (true) {
                                    if (!iterator2.hasNext()) {
                                        break loopCacheHeaderNames;
                                    }
                                    Object cacheHeaderName = iterator2.next();
                                    String cacheHeaderStr = response.header((String)cacheHeaderName);
                                    if (cacheHeaderStr == null) {
                                        cacheHeaderStr = "";
                                    }
                                    // Matching ignores case, so "hit" or "Stale" count too, while
                                    // "MISS" passes.
                                    if (kotlin.text.StringsKt.contains(cacheHeaderStr, "HIT", true) || kotlin.text.StringsKt.contains(cacheHeaderStr, "STALE", true)) {
                                        cacheHit = true;
                                        break loopCacheHeaderNames;
                                    }
                                }
                            }
                            if (cacheHit) {
                                throw new PasswordOperationException(3, null);
                            }
                        } else {
                            throw new PasswordOperationException(3, null);
                        }
                    } else {
                        throw new PasswordOperationException(3, null);
                    }
                } else {
                    throw new PasswordOperationException(3, null);
                }

                // Any parse failure becomes PasswordOperationException(3, null), so the cause is
                // not passed on.
                try {
                    responseObject = app.util.AccountApiChecks.parsePasswordResponse(
                            responseBodyStr,
                            requestId2,
                            baseRevision
                    );
                } catch (Exception e) {
                    throw new PasswordOperationException(3, null);
                }
                if (method.equals("PUT")) {
                    // For PUT the reply must echo the operation id, name the schema
                    // "dpa-password/1", and carry a boolean mutation_attempted, whatever the
                    // status code.
                    com.google.gson.JsonElement operationNode = responseObject.get("operation_id");
                    if (!Intrinsics.areEqual(operationNode != null ? operationNode.getAsString() : null, operationId)) {
                        throw new PasswordOperationException(3, null);
                    }
                    com.google.gson.JsonElement schemaNode = responseObject.get("schema");
                    if (!Intrinsics.areEqual(schemaNode != null ? schemaNode.getAsString() : null, "dpa-password/1")) {
                        throw new PasswordOperationException(3, null);
                    }
                    com.google.gson.JsonElement attemptedNode = responseObject.get("mutation_attempted");
                    if (!(attemptedNode instanceof com.google.gson.JsonPrimitive) || !attemptedNode.getAsJsonPrimitive().isBoolean()) {
                        throw new PasswordOperationException(3, null);
                    }
                    boolean mutationAttempted = attemptedNode.getAsBoolean();
                    // On a non-2xx status, the reply's code is kept only if it is in the known
                    // set, else replaced by "unknown"; the boolean passed is true only for a known
                    // code with no mutation attempted. Example: rate_limited with
                    // mutation_attempted false gives true and keeps the code.
                    if (!response.isSuccessful()) {
                        com.google.gson.JsonElement codeNode = responseObject.get("code");
                        String code = codeNode != null ? codeNode.getAsString() : null;
                        if (code != null) {
                            errorCode = code;
                        }
                        boolean knownCode = kotlin.collections.SetsKt.setOf(new String[]{"dpa_password_current_invalid",
                                "dpa_password_policy", "dpa_password_invalid",
                                "dpa_password_challenge_expired",
                                "dpa_password_busy", "dpa_password_rate_limited",
                                "dpa_password_unavailable"}).contains(errorCode);
                        errorCode = !knownCode ? "unknown" : errorCode;
                        throw new PasswordOperationException(!mutationAttempted && knownCode, errorCode);
                    }
                    // Success needs status exactly 200, an attempted mutation, code
                    // "dpa_password_changed" and reauthenticate true; e.g. a 204 or a missing
                    // reauthenticate throws.
                    if (!(response.code() == 200
                                && mutationAttempted
                                && Intrinsics.areEqual((responseObject.get("code") != null ? responseObject.get("code").getAsString() : null), "dpa_password_changed")
                                && responseObject.get("reauthenticate") != null
                                && responseObject.get("reauthenticate").getAsBoolean())
                    ) {
                        throw new PasswordOperationException(3, null);
                    }
                } else {
                    // POST needs only a 2xx status once the header checks above pass.
                    if (!response.isSuccessful()) {
                        throw new PasswordOperationException(3, null);
                    }
                }
            } catch (Throwable ex) {
                // Closes the response and rethrows the original exception; closeFinally adds any
                // close failure to it as suppressed.
                try {
                    throw ex;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(response, ex);
                }
            }
            // Normal path closes the response before returning the parsed object.
            kotlin.io.CloseableKt.closeFinally(response, null);
            return responseObject;
        } catch (Throwable undeclared) {
            // rethrowUnchecked throws the same Throwable unwrapped, so an IOException from the
            // call escapes as is.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Removes all headers named {@code name}, ignoring case.
     */
    public void removeHeader(String name) {
        // Names sit at even indexes with their values right after. After removing a pair, i steps
        // back by 2 so the loop's +2 re-checks the same index, which now holds the next name.
        // Example: [A,1,B,2,a,3] with "A" leaves [B,2].
        for (int i = 0; i < ((ArrayList)delegate).size(); i += 2) {
            if (name.equalsIgnoreCase((String) ((ArrayList)delegate).get(i))) {
                ((ArrayList)delegate).remove(i);
                ((ArrayList)delegate).remove(i);
                i -= 2;
            }
        }
    }

    /**
     * Adds a header with {@code name} and {@code value}. Prefer this method for multiply-occurring
     * headers such as {@code Set-Cookie}.
     */
    public void addHeader(String name, String value) {
        // The value is trimmed but the name is stored as given, without checks.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        ((ArrayList)delegate).add(name);
        ((ArrayList)delegate).add(StringsKt.trim((CharSequence)value).toString());
    }

    /**
     * Validates the header name, then adds a header with {@code name} and {@code value}.
     */
    public void addValidatedHeader(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");

        // Check if the header name is empty
        if (name.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }

        // Check if the header name contains invalid characters
        for (int i = 0; i < name.length(); i++) {
            // Accepts only '!' through '~' (0x21 to 0x7E), which excludes space, control
            // characters, DEL and non-ASCII; e.g. "Content Type" fails at index 7 with 0x20.
            char c = name.charAt(i);
            // Ensure the character is within the valid range for header names
            if ('!' <= c && c < 127) {
                // Valid character
            } else {
                // Report the offending character and its position
                String errorMessage = String.format("Unexpected char %#04x at %d in header name: %s", (int) c, i, name);
                // %#04x prints the char as hex padded to four characters, e.g. 0x20.
                throw new IllegalArgumentException(errorMessage);
            }
        }

        // Add the header if validation passes
        addHeader(name, value);
    }

    /**
     * Builds a header set from the collected names and values.
     */
    public Headers buildHeaders() {
        // OkHttp's Headers.of needs an even count of alternating names and values and checks them
        // again, so names added through addHeader without checks can still fail here.
        return Headers.of(
                (String[])((ArrayList)delegate).toArray(new String[0])
                );
    }

    public String toString() {
        switch (kind) {
            case 7:
                // Only kind 7 is printed in this form; every other kind uses Object's default.
                return "ContentInfoCompat{" + ((ContentInfo)delegate) + "}";
            default:
                return super.toString();
        }
    }

    public MemoryCache.Value get(MemoryCache.Key key) {
        // Every lookup misses.
        return null;
    }

    /**
     * Retrieves the source of the wrapped content.
     */
    public int getSource() {
        // Needs a kind-7 ContentInfo delegate.
        return ((ContentInfo)delegate).getSource();
    }

    public void setLinkUri(Uri uri) {
        // Needs a kind-6 builder delegate.
        WindowInsetsHelper.setLinkUri((ContentInfo.Builder)delegate, uri);
    }

    public void set(MemoryCache.Key key, Bitmap bitmap, Map extras) {
        int size = bitmap.getAllocationByteCount();
    }

    /**
     * Retrieves the {@link ClipData} of the wrapped content.
     */
    public ClipData getClip() {
        return ((ContentInfo)delegate).getClip();
    }

    public ContentInfo getWrapped() {
        return (ContentInfo)delegate;
    }

    /**
     * Retrieves the flags of the wrapped content.
     */
    public int getFlags() {
        return ((ContentInfo)delegate).getFlags();
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler allows throwing a
     * checked exception undeclared; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(e).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T)e;
    }

    public ContentInfoCompat build() {
        // Builds the platform ContentInfo from the kind-6 builder, then converts it to the compat
        // type.
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder)delegate).build());
    }

    public void trimMemory(int level) {}

    public void clearMemory() {}

    /**
     * Hides the wrapped image view.
     */
    public void hide() {
        ((ImageView)delegate).setVisibility(View.GONE);
    }

    /**
     * Kind 10 is a badge request listener: a failed load hides the badge.
     */
    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        // Needs an ImageView delegate.
        hide();
    }

    /**
     * Sets the flags on the wrapped builder.
     */
    public void setFlags(int flags) {
        // Needs a kind-6 builder delegate.
        WindowInsetsHelper.setFlags((ContentInfo.Builder)delegate, flags);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Resumes only while the continuation is active, so a cancelled coroutine is not resumed.
        CancellableContinuation continuation = (CancellableContinuation)delegate;
        if (continuation.isActive()) {
            continuation.resumeWith(ResultKt.createFailure(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        CancellableContinuation continuation = (CancellableContinuation)delegate;
        try {
            try {
                // Lets the IOException handler below compile
                if (false) {
                    // Never runs.
                    throw (IOException) null;
                }
                ResponseBody body = response.body();
                // Reads the whole body on OkHttp's callback thread; the snapshot holds the status,
                // the request URL, all headers, the body or "" when absent, and every Set-Cookie
                // value.
                String bodyText = body != null ? body.string() : null;
                HttpSnapshot snapshot = new HttpSnapshot(response.code(), response.request().url().toString(), response.headers(),
                        bodyText == null ? "" : bodyText, response.headers("Set-Cookie"));
                CancellableContinuation impl = continuation;
                if (impl.isActive()) {
                    // Resumes with the snapshot itself as the success value.
                    impl.resumeWith(snapshot);
                }
            } catch (IOException e) {
                // A failure while reading the body resumes the coroutine with that IOException as
                // its failure.
                CancellableContinuation impl = continuation;
                if (impl.isActive()) {
                    impl.resumeWith(ResultKt.createFailure(e));
                }
            }
        } catch (Throwable e) {
            // Any other Throwable is rethrown after the response is closed, with close failures
            // added as suppressed.
            try {
                throw e;
            } finally {
                kotlin.io.CloseableKt.closeFinally(response, e);
            }
        }
        // Normal path closes the response here.
        kotlin.io.CloseableKt.closeFinally(response, null);
    }

    /**
     * Sets the extras on the wrapped builder.
     */
    public void setExtras(Bundle bundle) {
        WindowInsetsHelper.setExtras((ContentInfo.Builder)delegate, bundle);
    }

    /**
     * Focuses the wrapped view and posts a task on the view that holds focus.
     */
    public void showKeyboard() {
        // Chooses the view itself if it is a text editor or in edit mode (requesting focus first),
        // else the view focused in the window, else the window's content root, and stops if that
        // target lacks window focus.
        View view = (View)delegate;
        if (view == null) {
            return;
        }
        View targetView;
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            targetView = view;
        } else {
            targetView = view.getRootView().findFocus();
        }
        if (targetView == null) {
            targetView = view.getRootView().findViewById(android.R.id.content);
        }
        if (targetView == null || !targetView.hasWindowFocus()) {
            return;
        }
    }

    public boolean perform(View view) {
        // When the behavior allows dismissal, moveLeft stays false, so the view is shifted right
        // by its own width and made fully transparent; otherwise it is left untouched and false is
        // returned.
        boolean canDismiss = ((SwipeDismissBehavior)delegate).canSwipeDismissView(view);
        boolean moveLeft = false;
        if (canDismiss) {
            boolean rtl = view.getLayoutDirection() == 1;

            view.offsetLeftAndRight(moveLeft ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            return true;
        } else {
            return false;
        }
    }
}
