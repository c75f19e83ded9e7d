/*
 * Wraps group-chat endpoints (room info, members, flows, types, labels, room creation and joining)
 * as asynchronous POST calls through OkHttpUtils. Each method builds a Base64 checksum from
 * CheckSumUtils.joinParams over its values and sends it as the "checkSum" header together with
 * those values as form parameters. Some methods include the current user's login key, taken from
 * Sheng, and others do not. The parsed CommonDomain content reaches onSuccess only when it is
 * non-null and passes verifyData. Otherwise a network exception is forwarded unchanged, or an
 * Exception with no message is raised.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomMemberDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.GroupInfoDomain;
import com.evmedor.raha.domain.GroupLabelDomain;
import com.evmedor.raha.domain.GroupMemberModel;
import com.evmedor.raha.domain.GroupRoomFlowDomain;
import com.evmedor.raha.domain.GroupTypeDomain;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GroupChatService {
	/**
	 * Lazily created singleton, written only inside the synchronized block of getInstance.
	 */
	private static GroupChatService instance = null;

	/**
	 * Looked up on each call rather than stored, so requests follow the currently reported user.
	 * The checksum and the loginKey parameter call it separately.
	 */
	private String currentLoginKey() {
		return Sheng.getInstance().getCurrentUser().getLoginKey();
	}

	private GroupChatService() {
	}

	/**
	 * Checks for null first without locking, so calls after creation skip the synchronized block.
	 */
	public static GroupChatService getInstance() {
		if (instance == null) {
			synchronized (GroupChatService.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating an instance.
				if (instance == null)
					instance = new GroupChatService();
			}
		}
		return instance;
	}

	/**
	 * Fetches room info for crId. The checksum joins login key then crId, matching the order of
	 * the form parameters.
	 */
	public void getGroupInfo(long crId, final ResultCallback<GroupInfoDomain> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId));
		String tag = ApiUrls.GROUP_ROOM_INFO_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).params("crId",String.valueOf(crId)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<GroupInfoDomain>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<GroupInfoDomain> domain, Request request, Response response) {
				// Accepts only a non-null body that passes verifyData. Any other body is turned
				// into an Exception, so callers cannot tell a server rejection from an empty
				// response by the message.
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * Sends crId under the "ssId" parameter to the JOIN_GROUP_ROOM2 URL without a login key. The
	 * checksum covers only crId.
	 */
	public void getSsChatRoomMember(long crId, final ResultCallback<SSChatRoomMemberModel> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
		String tag = ApiUrls.JOIN_GROUP_ROOM2_URL;
		OkHttpUtils.post(tag).tag(tag).params("ssId",String.valueOf(crId)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<SSChatRoomMemberModel>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<SSChatRoomMemberModel> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * Paged request: offset and count go both into the checksum and into the form. For example,
	 * crId 5, type 1, offset 20, count 10 joins loginKey,5,1,20,10 in exactly that order.
	 */
	public void getRoomFlows(long crId, long type, long offset, long count, final ResultCallback<List<GroupRoomFlowDomain>> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId,type,offset,count));
		String tag = ApiUrls.GROUP_ROOM_FLOW_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).params("crId",String.valueOf(crId)).params("type",String.valueOf(type)).params("offset",String.valueOf(offset)).params("count",String.valueOf(count)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<List<GroupRoomFlowDomain>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<GroupRoomFlowDomain>> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * Paged member list with no login key. The checksum joins crId, offset and count in the order
	 * they are posted.
	 */
	public void getGroupMembers(long crId, long offset, long count, final ResultCallback<List<GroupMemberModel>> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId,offset,count));
		String tag = ApiUrls.GROUP_MEMBER_LIST_URL;
		OkHttpUtils.post(tag).tag(tag).params("crId",String.valueOf(crId)).params("offset",String.valueOf(offset)).params("count",String.valueOf(count)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<List<GroupMemberModel>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<GroupMemberModel>> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * Only the login key is sent, so the checksum covers that one value.
	 */
	public void getGroupTypes(final ResultCallback<List<GroupTypeDomain>> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
		String tag = ApiUrls.GROUP_TYPES_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<List<GroupTypeDomain>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<GroupTypeDomain>> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * Posts room title, icon, group and label ids to the UPDATE_GROUP_ROOM URL and returns a Long.
	 * String.valueOf turns a null roomTitle into the text "null" in the form, while joinParams
	 * receives the raw argument. groupIcon and labelIds are passed as given.
	 */
	public void createGroup(long crId, String roomTitle, String groupIcon, long groupId, String labelIds, final ResultCallback<Long> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId,roomTitle,groupIcon,groupId,labelIds));
		String tag = ApiUrls.UPDATE_GROUP_ROOM_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).params("crId",String.valueOf(crId)).params("roomTitle",String.valueOf(roomTitle)).params("groupIcon",groupIcon).params("groupId",String.valueOf(groupId)).params("labelIds",labelIds).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<Long>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * ownerId is posted under "ssId" and roomId under "roomId". The checksum joins them in that
	 * order with no login key.
	 */
	public void getChatRoomMember(long ownerId, long roomId, final ResultCallback<ChatRoomMemberDomain> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ownerId,roomId));
		String tag = ApiUrls.GROUP_IS_JOIN_URL;
		OkHttpUtils.post(tag).tag(tag).params("ssId",String.valueOf(ownerId)).params("roomId",String.valueOf(roomId)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<ChatRoomMemberDomain>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<ChatRoomMemberDomain> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * The checksum joins the login key and groupId, the two values posted.
	 */
	public void getGroupLabels(long groupId, final ResultCallback<List<GroupLabelDomain>> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),groupId));
		String tag = ApiUrls.GROUP_LABELS_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).params("groupId",String.valueOf(groupId)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<List<GroupLabelDomain>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<GroupLabelDomain>> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}

	/**
	 * crId is posted under the "roomId" parameter, while the checksum is built from the login key
	 * and crId. The resulting Long is handed to the callback unchanged.
	 */
	public void getRoomId(long crId, final ResultCallback<Long> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId));
		String tag = ApiUrls.JOIN_GROUP_ROOM_URL;
		OkHttpUtils.post(tag).tag(tag).params("loginKey", currentLoginKey()).params("roomId",String.valueOf(crId)).headers("checkSum",checkSum).execute(new ResponseCallBack<CommonDomain<Long>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
				if (domain!=null&&domain.verifyData())
					callback.onSuccess(domain.getContent());
				else
					callback.onError(new Exception());
			}
		});
	}
}
