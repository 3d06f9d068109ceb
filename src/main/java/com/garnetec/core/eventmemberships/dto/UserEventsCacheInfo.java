/*
 * Realm-persisted cache entry listing the event object ids a user has for one event schema; its
 * compound primary key is rebuilt from userId and eventSchemaId whenever either setter runs.
 */
package com.garnetec.core.eventmemberships.dto;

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
public class UserEventsCacheInfo extends RealmObject
{

	@PrimaryKey
	private String compoundKey;

	private Integer userId;

	private String eventSchemaId;

	private Date cacheUpdatedAt;

	@Ignore
	public static String PRIMARY_KEY = "compoundKey";

	private RealmList<String> eventObjectIds;



	@Nonnull
	public RealmList<String> getEventObjectIds()
	{
		return eventObjectIds;
	}


	/**
	 * Clears and refills the list created in the constructor instead of swapping it, so anyone
	 * holding that list sees the new ids; duplicates in the input are kept.
	 */
	public void setEventObjectIds(List<String> eventObjectIds)
	{
		getEventObjectIds().clear();
		this.eventObjectIds.addAll(eventObjectIds);
	}



	public void setUserId(Integer userId)
	{
		this.userId = userId;
		generateCompoundKey();
	}

	public void setEventSchemaId(String eventSchemaId)
	{
		this.eventSchemaId = eventSchemaId;
		generateCompoundKey();
	}

	public UserEventsCacheInfo()
	{
		eventObjectIds = new RealmList<>();
	}

	public void generateCompoundKey()
	{
		setCompoundKey(DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), eventSchemaId));
	}
}
