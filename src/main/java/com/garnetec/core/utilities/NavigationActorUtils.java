/*
 * Builds and refreshes navigation actors from actor configurations stored in the database. A
 * configuration is found by key or name, and its name is matched to a class registered in the IoC
 * container. That class is instantiated by reflection and initialised with the configuration's
 * parameter string, and a failure in resolving, instantiating or initialising ends in a
 * FallbackActor. Each initialised actor is stamped with an MD5 hash of its class name and sorted
 * parameters, which isActorConfigurationChanged later recomputes from the stored configuration to
 * detect edits. Parameter strings are JSON objects converted to and from flat string maps.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public final class NavigationActorUtils {

    private static final String TAG = NavigationActorUtils.class.getSimpleName();

    @Nullable
    public static Integer getActorIdByName(final String actorName) {
        // Every call reads all stored configurations and scans them linearly.
        List<ActorConfiguration> actorConfigurations = DataBaseManager.getInstance().getItems(ActorConfiguration.class);
        // When several configurations share the name, the first in list order supplies the key.
        actorConfigurations = ListUtils.select(actorConfigurations, new Predicate<ActorConfiguration>() {
            @Override
            public boolean evaluate(ActorConfiguration actorConfiguration) {
                return actorConfiguration.getName().equals(actorName);
            }
        });
        // Null signals that no configuration has this name.
        if (actorConfigurations != null && actorConfigurations.size() > 0) {
            return actorConfigurations.get(0).getKey();
        }
        return null;
    }

    //region GetActor

    @Nonnull
    public static BaseNavigationActor getNavigationActor(int actorId) {
        // The lookup never yields null; an unknown id gives a configuration named after
        // FallbackActor with empty params.
        ActorConfiguration actorConfig = getActorConfiguration(actorId);
        BaseNavigationActor actor = getActorInstance(actorConfig.getName());
        if (actor == null) {
            GarnetecLogger.logError(TAG, "Actor instance is null");
            actor = new FallbackActor();
        }
        // Passing actorId keeps the requested id on the actor even when a fallback is produced.
        return initActor(actorId, actor, actorConfig.getParamsString());
    }

    @Nonnull
    public static BaseNavigationActor getNavigationActor(ActorConfiguration actorConfig) {
        BaseNavigationActor actor = getActorInstance(actorConfig.getName());
        if (actor == null) {
            GarnetecLogger.logError(TAG, "Actor instance is null");
            actor = new FallbackActor();
        }
        // With a null id, initActor leaves the actor's id untouched.
        return initActor(null, actor, actorConfig.getParamsString());
    }

    public static boolean isActorClassChanged(BaseNavigationActor actor) {
        ActorConfiguration actorConfig = NavigationActorUtils.getActorConfiguration(actor.getActorId());
        // Compares the simple class name with the configured name, so switching a configuration to
        // a different actor class is reported here even if its params are unchanged.
        return !actor.getClass().getSimpleName().equals(actorConfig.getName());
    }

    public static boolean isActorConfigurationChanged(BaseNavigationActor actor) {
        if (actor == null) {
            return false;
        }
        ActorConfiguration actorConfig = NavigationActorUtils.getActorConfiguration(actor.getActorId());
        String configHash = actor.getActorHash();
        String hash = NavigationActorUtils.generateNavigationActorHash(actor.getClass().getName(), NavigationActorUtils.generateNavigationActorDictionary(actorConfig.getParamsString()));
        // An actor that has never been hashed is reported as unchanged.
        return configHash != null && !configHash.equals(hash);
    }

    @SuppressWarnings("unused")
    public static BaseNavigationActor updateActorParams(BaseNavigationActor actor) {
        ActorConfiguration actorConfiguration = getActorConfiguration(actor.getActorId());
        if (actorConfiguration == null) {
            GarnetecLogger.logError(TAG, "Actor not found");
            actorConfiguration = new ActorConfiguration() {{
                setName(FallbackActor.class.getSimpleName());
                setParamsString("");
            }};
        }
        // Reinitialises the same instance with the current params; if init fails, a new
        // FallbackActor is returned instead of the passed actor.
        return initActor(actor.getActorId(), actor, actorConfiguration.getParamsString());
    }

    @Nonnull
    public static BaseNavigationActor initActor(@Nullable Integer actorId,
                                                @Nonnull BaseNavigationActor actor,
                                                @Nonnull String paramsString) {
        if (actorId != null) {
            actor.setActorId(actorId);
        }

        // Starts false so that an exception thrown by init counts as a failed initialisation.
        boolean result = false;
        try {
            result = actor.init(paramsString);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, "Actor initialise exception");
        }
        if (!result) {
            // The failed actor is discarded and the id is copied onto the replacement so callers
            // still see the configured id.
            actor = new FallbackActor();
            if (actorId != null) {
                actor.setActorId(actorId);
            }
            actor.init("");
        }
        // The hash uses the final actor's class, so a fallback gets a hash of FallbackActor's name
        // and its own dictionary.
        actor.setActorHash(generateNavigationActorHash(actor.getClass().getName(), actor.getJsonDictionary()));
        return actor;
    }

    @Nullable
    private static BaseNavigationActor getActorInstance(@Nonnull String actorName) {
        String actorClassName = null;
        // Candidate fully qualified class names registered under this actor name.
        List<String> registeredActors = GarnetecIoC.getAllTags(actorName);
        if (registeredActors != null && registeredActors.size() > 0) {
            // Pick the registered class whose simple name matches the actor name
            for (String registeredActor : registeredActors) {
                // The dot is escaped because split takes a regex; "a.b.MainActor" yields last part
                // "MainActor".
                String[] classNameSplit = registeredActor.split("\\.");
                if (classNameSplit[classNameSplit.length - 1].equals(actorName)) {
                    actorClassName = registeredActor;
                    break;
                }
            }
        }
        BaseNavigationActor actor = null;
        if (actorClassName != null && !actorClassName.isEmpty()) {
            try {
                // Needs a public no-argument constructor; any failure, including a class that is
                // not a BaseNavigationActor, is logged and null is returned.
                actor = (BaseNavigationActor) Class.forName(actorClassName).newInstance();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            GarnetecLogger.logError(TAG, "Actor not registered");
        }
        return actor;
    }

    @Nonnull
    public static ActorConfiguration getActorConfiguration(final int actorId) {
        List<ActorConfiguration> actorConfigurations = DataBaseManager.getInstance().getItems(ActorConfiguration.class);
        ActorConfiguration actorConfig = IterableUtils.find(actorConfigurations, new Predicate<ActorConfiguration>() {
            @Override
            public boolean evaluate(ActorConfiguration actorConfiguration) {
                // Compares the stored key with the requested id.
                return actorConfiguration.getKey() == actorId;
            }
        });
        if (actorConfig == null) {
            GarnetecLogger.logError(TAG, "Actor not found");
            actorConfig = new ActorConfiguration() {{
                setName(FallbackActor.class.getSimpleName());
                setParamsString("");
            }};
        }
        return actorConfig;
    }

    @Nonnull
    public static String generateNavigationActorHash(@Nonnull String className, @Nullable Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(className);
        if (params != null) {
            // Copying into a TreeMap sorts by key, so the hash does not depend on the map's
            // iteration order.
            Iterator it = (new TreeMap<String, String>(params)).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                // isUseInheritance is left out, so changing only that parameter does not mark the
                // configuration as changed.
                if (!pair.getKey().equals("isUseInheritance")) {
                    // Keys and values are joined with no separator: class "X" with {b:"2", a:"1"}
                    // gives "Xa1b2".
                    sb.append(pair.getKey()).append(pair.getValue());
                }
            }
        }

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            GarnetecLogger.logError(TAG, e);
            // A random UUID never matches a later hash, so the actor would then always look
            // changed.
            return UUID.randomUUID().toString();
        }
        m.reset();
        // getBytes uses the platform default charset.
        m.update(sb.toString().getBytes());
        byte[] digest = m.digest();
        // Signum 1 treats the digest as a positive number, so no minus sign appears in the hex
        // text.
        BigInteger bigInt = new BigInteger(1, digest);
        String hashText = bigInt.toString(16);
        // Zero pad to the full 32 hex chars.
        while (hashText.length() < 32) {
            hashText = "0" + hashText;
        }
        return hashText;
    }
    //endregion

    @Nonnull
    public static Map<String, String> generateNavigationActorDictionary(@Nonnull String params) {
        Gson deserializer = new GsonBuilder()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    @Override
                    public String deserialize(JsonElement element, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
                        // Primitives are taken as text, so the number 5 becomes "5" and true
                        // becomes "true".
                        if (!element.isJsonArray() && !element.isJsonObject()) {
                            return element.getAsString();
                        }
                        // Arrays and objects are kept as their JSON text, so nested values survive
                        // in a flat string map.
                        return element.toString();
                    }
                }).create();
        Map<String,String> sdict = deserializer.fromJson(params, new TypeToken<Map<String, String>>(){}.getType());
        // Gson returns null for an empty input string, which becomes an empty map here.
        if (sdict == null) {
            sdict = new HashMap<>();
        }
        return sdict;
    }

    public static String getJsonParamsFromNavigationActorDictionary(Map<String, String> kvs) {
        // Every value is written as a JSON string, so a nested object read by
        // generateNavigationActorDictionary comes back as an escaped string rather than an object.
        return new Gson().toJson(kvs);
    }

    /**
     * Pairs an actor with a view that may be absent at construction and attached later through
     * setActorView.
     */
    public final static class ActorViewTuple {
        private BaseNavigationActor actor;
        private NavigationActorView actorView;

        public ActorViewTuple(BaseNavigationActor actor, NavigationActorView actorView) {
            this.actor = actor;
            this.actorView = actorView;
        }

        public BaseNavigationActor getActor() {
            return actor;
        }

        @Nullable
        public NavigationActorView getActorView() {
            return actorView;
        }

        public void setActorView(NavigationActorView actorView) {
            this.actorView = actorView;
        }
    }
}
