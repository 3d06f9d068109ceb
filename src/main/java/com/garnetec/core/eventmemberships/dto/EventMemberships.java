/*
 * Realm-persisted record linking a user to one event object within an event schema, with status
 * and membership type stored as plain strings. The setters for userId, eventObjectId and
 * eventSchemaId each rebuild the compound primary key, so the key follows those three fields
 * whatever order they are set in. The typed getters turn the stored strings into the nested enums.
 */
package com.garnetec.core.eventmemberships.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class EventMemberships extends RealmObject
{
	@Ignore
	public static String EVENT_SCHEMA_ID_KEY = "eventSchemaId";
	@Ignore
	public static String USER_ID_KEY = "userId";
	@Ignore
	public static String PRIMARY_KEY = "compoundKey";

	@Setter
	@Getter
	private String id;


	@Getter
	@Setter
	private Date createdAt;


	@Getter
	@Setter
	private Date updatedAt;


	private Boolean isDeleted;


	@Getter
	@Setter
	private Integer updatedBy;


	@Getter
	private Integer userId;


	@Getter
	private String eventObjectId;


	@Getter
	private String eventSchemaId;

	@Getter
	@Setter
	private String status;

	@Getter
	@Setter
	private String type;

	@PrimaryKey
	@Getter
	@Setter
	private String compoundKey;

	@Getter
	@Setter
	private Date cacheUpdatedAt;


	public enum StatusType
	{
		pending, confirmed, mandatory, denied, none
	}
	public enum MembershipType{participant, speaker, organizer, none}

	public Boolean getDeleted()
	{
		return isDeleted;
	}

	public void setDeleted(Boolean isDeleted)
	{
		this.isDeleted = isDeleted;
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

	/**
	 * Nests the object/schema combination inside a second combination with userId; a null userId
	 * becomes the text "null" through String.valueOf, and each partial call leaves a key built
	 * from whatever is set so far.
	 */
	public void generateCompoundKey()
	{
		setCompoundKey(DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), DataBaseItemsUtils.getCompoundKeyValue(eventObjectId, eventSchemaId)));
	}

	/**
	 * Null or empty status maps to none; any other text must exactly match a constant name such as
	 * "confirmed", or valueOf throws IllegalArgumentException.
	 */
	public StatusType getStatusType()
	{
		if(getStatus() == null || getStatus().isEmpty())
		{
			return StatusType.none;
		}

		return StatusType.valueOf(getStatus());
	}

	/**
	 * Same mapping as getStatusType, applied to type.
	 */
	public MembershipType getMembershipType()
	{
		if(getType() == null || getType().isEmpty())
		{
			return MembershipType.none;
		}

		return MembershipType.valueOf(getType());
	}
}
