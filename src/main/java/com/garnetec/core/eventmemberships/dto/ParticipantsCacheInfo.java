/*
 * Realm-persisted cache entry holding the participant profiles of one event object for one user
 * and schema. The constructor and getParticipants make sure the list exists. The setters for the
 * three key fields rebuild the compound primary key, and setParticipants stamps each profile with
 * the schema id before storing it.
 */
package com.garnetec.core.eventmemberships.dto;

import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ParticipantsCacheInfo extends RealmObject
{
	@PrimaryKey
	private String compoundKey;

	private Integer userId;

	private String eventObjectId;

	private String eventSchemaId;

	private Date cacheUpdatedAt;

	@Ignore
	public static String PRIMARY_KEY = "compoundKey";

	@Ignore
	public static String EVENT_SCHEMAID_KEY = "eventSchemaId";

	private RealmList<UserProfileItem> participants;



	@Nonnull
	public RealmList<UserProfileItem> getParticipants()
	{
		if(participants == null)
		{
			participants = new RealmList<>();
		}
		return participants;
	}


	/**
	 * Empties the existing list and refills it in place rather than replacing it; each item's
	 * collection name comes from the current eventSchemaId, so setEventSchemaId must run first or
	 * items get null or a stale value.
	 */
	public void setParticipants(@Nonnull List<UserProfileItem> newParticipants)
	{
		participants.clear();
		for (UserProfileItem item : newParticipants)
		{
			item.setCollectionName(getEventSchemaId());
			participants.add(item);
		}
	}



	public void setUserId(Integer userId)
	{
		this.userId = userId;
		generateCompoundKey();
	}

	public void setEventObjectId(String eventObjectId)
	{
		this.eventObjectId = eventObjectId;
		generateCompoundKey();
	}

	public void setEventSchemaId(String eventSchemaId)
	{
		this.eventSchemaId = eventSchemaId;
		generateCompoundKey();
	}

	public ParticipantsCacheInfo()
	{
		participants = new RealmList<>();
	}

	public void generateCompoundKey()
	{
		setCompoundKey(DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), DataBaseItemsUtils.getCompoundKeyValue(eventObjectId, eventSchemaId)));
	}
}
