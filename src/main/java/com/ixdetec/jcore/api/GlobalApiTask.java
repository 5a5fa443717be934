/*
 * Gives callers one static entry point per server operation. Each method builds a fresh task
 * object from its arguments, hands it the caller's callback through setAsyncHttpResponseHandler,
 * and starts it with doTask(null). No method returns a value, so the callback is the caller's only
 * link to what a call produces. The class holds no fields, so calls share no state here and need
 * no order among themselves. Arguments pass through unchanged and unchecked, so null Strings, zero
 * or negative ids and any paging values reach the task constructors exactly as given.
 */
package com.ixdetec.jcore.api;

import com.ixdetec.jcore.api.task.AddEducationExperienceTask;
import com.ixdetec.jcore.api.task.AddFriendTask;
import com.ixdetec.jcore.api.task.AddGroupMemberTask;
import com.ixdetec.jcore.api.task.AddHelogigLikedFunctionTask;
import com.ixdetec.jcore.api.task.AddWorkExperienceTask;
import com.ixdetec.jcore.api.task.ApplyGroupMemberTask;
import com.ixdetec.jcore.api.task.ClearGroupNoticeTask;
import com.ixdetec.jcore.api.task.ClearNoticeTask;
import com.ixdetec.jcore.api.task.CreateGroupNoticeTask;
import com.ixdetec.jcore.api.task.CreateGroupTask;
import com.ixdetec.jcore.api.task.DeleteEducationExperienceTask;
import com.ixdetec.jcore.api.task.DeleteHelogigLikedFuctionTask;
import com.ixdetec.jcore.api.task.DeleteMyJobTask;
import com.ixdetec.jcore.api.task.DeleteMyServiceTask;
import com.ixdetec.jcore.api.task.DeleteWorkExperienceTask;
import com.ixdetec.jcore.api.task.ForgetPassordTask;
import com.ixdetec.jcore.api.task.GetProfileInfoTask;
import com.ixdetec.jcore.api.task.InitTask;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.api.task.InsertHelogigFunctionTask;
import com.ixdetec.jcore.api.task.IsGroupMemberTask;
import com.ixdetec.jcore.api.task.LoginTask;
import com.ixdetec.jcore.api.task.LogoutTask;
import com.ixdetec.jcore.api.task.QueryAddFriendInfoTask;
import com.ixdetec.jcore.api.task.QueryAllDictItemsTask;
import com.ixdetec.jcore.api.task.QueryAllDictsTask;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.QueryCategoriesByParentIdTask;
import com.ixdetec.jcore.api.task.QueryCountrysByParentIdTask;
import com.ixdetec.jcore.api.task.QueryFriendTask;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.api.task.QueryGroupsReviewsByPrividerIdTask;
import com.ixdetec.jcore.api.task.QueryHeloGigByCondition2Task;
import com.ixdetec.jcore.api.task.QueryHeloGigProvidersByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryHelogigProviderByOtherConditionTask;
import com.ixdetec.jcore.api.task.QueryHelogigReviewsByGigIdTask;
import com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryInboxTipByConditionTask;
import com.ixdetec.jcore.api.task.QueryIsFriendTask;
import com.ixdetec.jcore.api.task.QueryIsLikedTask;
import com.ixdetec.jcore.api.task.QueryJobReviewsByGigIdTask;
import com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask;
import com.ixdetec.jcore.api.task.QueryMemberRelationGroupsTask;
import com.ixdetec.jcore.api.task.QueryPeopleReviewsByPrividerIdTask;
import com.ixdetec.jcore.api.task.QueryRequirementInfoTask;
import com.ixdetec.jcore.api.task.QuerySearchGroupsTask;
import com.ixdetec.jcore.api.task.QuerySearchJobsTask;
import com.ixdetec.jcore.api.task.RegisterTask;
import com.ixdetec.jcore.api.task.RemoveFriendTask;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.api.task.ShowHelogigDetailFunctionTask;
import com.ixdetec.jcore.api.task.UpdateEducationExperienceTask;
import com.ixdetec.jcore.api.task.UpdateHeloJobsTask;
import com.ixdetec.jcore.api.task.UpdateHelogigFunctionTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;
import com.ixdetec.jcore.api.task.UpdatePasswordTask;
import com.ixdetec.jcore.api.task.UpdateWorkExperienceTask;
import com.ixdetec.jcore.api.task.UploadFileTask;

/**
 * Only static methods are declared. Many share the name of the task class they build, which Java
 * allows because method names and type names are resolved separately, so inside such a method the
 * bare name after new still means the imported task class.
 */
public class GlobalApiTask {
	/**
	 * Sets the handler before calling doTask so the task already holds it when it starts; every
	 * method below keeps this same two-step order and passes null to doTask.
	 */
	public static void initTask(InitTask.CallBack handler) {
		InitTask task = new InitTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The method name differs from the task it runs: it builds a QueryAllDictsTask, and its
	 * handler type is spelled Callback rather than CallBack.
	 */
	public static void QueryAllDictRootTask(QueryAllDictsTask.Callback handler) {
		QueryAllDictsTask task = new QueryAllDictsTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Passes nothing but the handler, so nothing from the caller shapes the request.
	 */
	public static void QueryAllDictItemsTask(QueryAllDictItemsTask.CallBack handler) {
		QueryAllDictItemsTask task = new QueryAllDictItemsTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}
	
	/**
	 * Uses the no-argument constructor; the method below differs only in the case of its first
	 * letter and in passing start and limit, so a caller must pick the one whose constructor it
	 * means.
	 */
	public static void QueryCategoriesByParentIdTask(QueryCategoriesByParentIdTask.CallBack handler) {
		QueryCategoriesByParentIdTask task = new QueryCategoriesByParentIdTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}
	
	/**
	 * start and limit go straight to the two-argument constructor; for example, start 0 and limit
	 * 20 reach it as 0 and 20 with no bounds check.
	 */
	public static void queryCategoriesByParentIdTask(int start, int limit, QueryCategoriesByParentIdTask.CallBack handler) {
		QueryCategoriesByParentIdTask mQueryCategoriesByParentIdTask = new QueryCategoriesByParentIdTask(start, limit);
		mQueryCategoriesByParentIdTask.setAsyncHttpResponseHandler(handler);
		mQueryCategoriesByParentIdTask.doTask(null);
	}

	/**
	 * Builds QueryCountrysByParentIdTask with no arguments, so no parent id is supplied from here.
	 */
	public static void QueryCountriesByParentIdTask(QueryCountrysByParentIdTask.CallBack handler) {
		QueryCountrysByParentIdTask task = new QueryCountrysByParentIdTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The single-argument LoginTask constructor takes a token instead of a name and password; a
	 * null token is not caught here.
	 */
	public static void userAutoLoginTask(String token,
			com.ixdetec.jcore.api.task.LoginTask.CallBack handler) {
		LoginTask task = new LoginTask(token);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Uses the three-argument LoginTask constructor with a fixed third argument of 1. Both login
	 * methods take the same CallBack type, so one handler class can serve either path.
	 */
	public static void userLoginTask(String name, String pwd,
			com.ixdetec.jcore.api.task.LoginTask.CallBack handler) {
		LoginTask task = new LoginTask(name, pwd, 1);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * All seven filter values go to the constructor in the order declared here. Country, gender,
	 * page and limit are all int, so a swap among them still compiles; keep the order in step with
	 * the constructor when either changes.
	 */
	public static void queryHeloGigByConditionTask(long category_id,
			String skill, int country, int gender, int page, int limit,
			String condition,
			com.ixdetec.jcore.api.task.QueryHeloGigByCondition2Task.CallBack handler) {
		QueryHeloGigByCondition2Task task = new QueryHeloGigByCondition2Task(
				category_id, skill, country, gender, page, limit, condition);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Looks up one gig by its long id through ShowHelogigDetailFunctionTask.
	 */
	public static void queryHeloGigDetailTask(
			long gigId,
			com.ixdetec.jcore.api.task.ShowHelogigDetailFunctionTask.CallBack handler) {
		ShowHelogigDetailFunctionTask task = new ShowHelogigDetailFunctionTask(
				gigId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes the same long gig id as the detail lookup, so one id can drive both calls, each with
	 * its own callback.
	 */
	public static void queryHeloGigReviewsTask(long gigId,
			QueryHelogigReviewsByGigIdTask.CallBack handler) {
		QueryHelogigReviewsByGigIdTask task = new QueryHelogigReviewsByGigIdTask(
				gigId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The single job_id is handed to the task's constructor unchanged.
	 */
	public static void QueryJobReviewsByGigIdTask(long job_id,
			com.ixdetec.jcore.api.task.QueryJobReviewsByGigIdTask.CallBack handler) {
		QueryJobReviewsByGigIdTask task = new QueryJobReviewsByGigIdTask(job_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Hands group_id to QueryGroupsReviewsByPrividerIdTask, so group reviews are served by that
	 * task class.
	 */
	public static void QueryGroupReviewsByGigIdTask(long group_id,
			QueryGroupsReviewsByPrividerIdTask.CallBack handler) {
		QueryGroupsReviewsByPrividerIdTask task = new QueryGroupsReviewsByPrividerIdTask(
				group_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Together with queryPeopleInfoTask and queryPeopleServiceListTask below, one provider id can
	 * feed three independent requests, each reporting through its own callback type.
	 */
	public static void QueryPeopleReviewsByPrividerIdTask(long privider_id,
			com.ixdetec.jcore.api.task.QueryPeopleReviewsByPrividerIdTask.CallBack handler) {
		QueryPeopleReviewsByPrividerIdTask task = new QueryPeopleReviewsByPrividerIdTask(
				privider_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Unlike queryHeloGigByConditionTask, category and country are Strings here, so callers
	 * holding numeric ids must convert them first; page and limit follow as ints.
	 */
	public static void queryJobsTask(String category_id, String condition,
			String country, int page, int limit,
			com.ixdetec.jcore.api.task.QuerySearchJobsTask.CallBack handler) {
		QuerySearchJobsTask task = new QuerySearchJobsTask(category_id,
				condition, country, page, limit);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Job detail is served by QueryRequirementInfoTask, keyed by the same long job id type that
	 * the job reviews method takes.
	 */
	public static void queryJobDetailTask(long jobId,
			QueryRequirementInfoTask.CallBack handler) {
		QueryRequirementInfoTask task = new QueryRequirementInfoTask(jobId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes the same seven parameters in the same order as queryHeloGigByConditionTask, so one set
	 * of filter values can drive both the gig search and this provider search; only the task class
	 * differs.
	 */
	public static void queryUsersTask(
			long category_id,
			String skill,
			int country,
			int gender,
			int page,
			int limit,
			String condition,
			com.ixdetec.jcore.api.task.QueryHelogigProviderByOtherConditionTask.CallBack handler) {
		QueryHelogigProviderByOtherConditionTask task = new QueryHelogigProviderByOtherConditionTask(
				category_id, skill, country, gender, page, limit, condition);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);

	}

	/**
	 * Builds the provider lookup from the id alone.
	 */
	public static void queryPeopleInfoTask(long providerId,
			com.ixdetec.jcore.api.task.QueryHeloGigProvidersByProviderIdTask.CallBack handler) {
		QueryHeloGigProvidersByProviderIdTask task = new QueryHeloGigProvidersByProviderIdTask(
				providerId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Lists the gigs of one provider, sharing its id argument with the two provider methods above.
	 */
	public static void queryPeopleServiceListTask(long providerId,
			com.ixdetec.jcore.api.task.QueryHelogigsByProviderIdTask.CallBack handler) {
		QueryHelogigsByProviderIdTask task = new QueryHelogigsByProviderIdTask(
				providerId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes the same String category, condition and country plus int page and limit as
	 * queryJobsTask, in the same order, but builds QuerySearchGroupsTask.
	 */
	public static void queryGourpListTask(
			String category_id,
			String condition,
			String country,
			int page,
			int limit,
			com.ixdetec.jcore.api.task.QuerySearchGroupsTask.CallBack handler) {
		QuerySearchGroupsTask task = new QuerySearchGroupsTask(category_id,
				condition, country, page, limit);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Order is provider_id, then friend_id. RemoveFriendTask below takes friend_id first; both are
	 * long, so a swap when copying arguments between the two calls compiles.
	 */
	public static void queryIsFriendTask(long provider_id, long friend_id,
			com.ixdetec.jcore.api.task.QueryIsFriendTask.CallBack handler) {
		QueryIsFriendTask task = new QueryIsFriendTask(provider_id, friend_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * friend_id comes before provider_id here, the reverse of queryIsFriendTask, and the pair
	 * reaches the constructor in the order received.
	 */
	public static void RemoveFriendTask(long friend_id, long provider_id,
			com.ixdetec.jcore.api.task.RemoveFriendTask.CallBack handler) {
		RemoveFriendTask task = new RemoveFriendTask(friend_id, provider_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * sender_id and target_id are both long and keep that order. tip_content is the only text and
	 * is passed even if null or empty.
	 */
	public static void AddFriendTask(long sender_id, long target_id,
			String tip_content,
			com.ixdetec.jcore.api.task.AddFriendTask.CallBack handler) {
		AddFriendTask task = new AddFriendTask(sender_id, target_id, tip_content);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The email String goes to ForgetPassordTask unchanged; no format check is done here.
	 */
	public static void ForgetPasswordTask(String email,
			com.ixdetec.jcore.api.task.ForgetPassordTask.CallBack handler) {
		ForgetPassordTask task = new ForgetPassordTask(email);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * userName, account and userPassword are three Strings in a fixed order, so a swap compiles
	 * unnoticed. remember is an int passed as given.
	 */
	public static void RegisterTask(String userName, String account,
			String userPassword, int remember,
			com.ixdetec.jcore.api.task.RegisterTask.CallBack handler) {
		RegisterTask task = new RegisterTask(userName, account, userPassword,
				remember);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes no user id or token; the task is built with nothing from the caller.
	 */
	public static void LogOutTask(
			com.ixdetec.jcore.api.task.LogoutTask.CallBack handler) {
		LogoutTask task = new LogoutTask();
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Eleven values reach the constructor in declared order. All but currency are Strings, so the
	 * compiler cannot catch two of the first ten being swapped.
	 */
	public static void InsertHelogigFunctionTask(
			String price,
			String i_can_do,
			String portfolio_sml,
			String portfolio_big,
			String category_id,
			String when_to_deliver,
			String tags,
			String short_video,
			String detail,
			String buyer_started,
			int currency,
			com.ixdetec.jcore.api.task.InsertHelogigFunctionTask.CallBack handler) {
		InsertHelogigFunctionTask task = new InsertHelogigFunctionTask(price,
				i_can_do, portfolio_sml, portfolio_big, category_id,
				when_to_deliver, tags, short_video, detail, buyer_started,
				currency);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The order differs from the insert method: gig_id leads, tags comes third and price fourth.
	 * when_to_diver is an int here, where the insert takes when_to_deliver as a String, so the two
	 * cannot share one argument list.
	 */
	public static void UpdateHelogigFunctionTask(
			long gig_id,
			String i_can_do,
			String tags,
			String price,
			String detail,
			String buyer_started,
			String portfolio_sml,
			String portfolio_big,
			int when_to_diver,
			String category_id,
			String short_video,
			int is_updated,
			int currency,
			com.ixdetec.jcore.api.task.UpdateHelogigFunctionTask.CallBack handler) {
		UpdateHelogigFunctionTask task = new UpdateHelogigFunctionTask(gig_id,
				i_can_do, tags, price, detail, buyer_started, portfolio_sml,
				portfolio_big, when_to_diver, category_id, short_video,
				is_updated, currency);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * 
	 * @param type
	 *            Type of the uploaded file
	 * @param path
	 *            File path
	 */
	public static void UploadFileTask(String type, String path,
			com.ixdetec.jcore.api.task.UploadFileTask.CallBack handler) {
		// Both type and path are Strings, so only their order keeps a file type from being passed
		// as the path.
		UploadFileTask task = new UploadFileTask(type, path);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	public static void DeleteMyServiceTask(long id,
			com.ixdetec.jcore.api.task.DeleteMyServiceTask.CallBack handler) {
		// Deletes by a single long id. DeleteMyJobTask further down uses the same shape with its
		// own callback type.
		DeleteMyServiceTask task = new DeleteMyServiceTask(id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	public static void QueryJobsByProviderIdTask(long id,
			com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask.CallBack handler) {
		// The id passed in is the provider whose jobs are requested.
		QueryJobsByProviderIdTask task = new QueryJobsByProviderIdTask(id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Nine values in order: price is the only double, budget_state and currency are ints, and
	 * what_do_you_need, category_id, describtion, sample_file and tags are Strings.
	 */
	public static void InsertHeloJobsTask(
			long provider_id,
			String what_do_you_need,
			String category_id,
			String describtion,
			String sample_file,
			int budget_state,
			double price,
			int currency,
			String tags,
			com.ixdetec.jcore.api.task.InsertHeloJobsTask.CallBack handler) {
		InsertHeloJobsTask task = new InsertHeloJobsTask(provider_id,
				what_do_you_need, category_id, describtion, sample_file,
				budget_state, price, currency, tags);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Matches InsertHeloJobsTask's argument list with job_id added in front, so an update call is
	 * the insert's arguments preceded by the job id.
	 */
	public static void UpdateHeloJobsTask(
			long job_id,
			long provider_id,
			String what_do_you_need,
			String category_id,
			String describtion,
			String sample_file,
			int budget_state,
			double price,
			int currency,
			String tags,
			com.ixdetec.jcore.api.task.UpdateHeloJobsTask.CallBack handler) {
		UpdateHeloJobsTask task = new UpdateHeloJobsTask(job_id, provider_id,
				what_do_you_need, category_id, describtion, sample_file,
				budget_state, price, currency, tags);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Counterpart to DeleteMyServiceTask: one long id and one callback, with no check that the id
	 * is positive.
	 */
	public static void DeleteMyJobTask(long id,
			com.ixdetec.jcore.api.task.DeleteMyJobTask.CallBack handler) {
		DeleteMyJobTask task = new DeleteMyJobTask(id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The handler type here is spelled Callback, not CallBack as in most methods, following the
	 * nested name in GetProfileInfoTask.
	 */
	public static void GetProfileInfoTask(long provider_id,
			GetProfileInfoTask.Callback handler) {
		GetProfileInfoTask task = new GetProfileInfoTask(provider_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Also takes a Callback-spelled handler; the single group id is the whole request.
	 */
	public static void QueryGroupInfoAndMembersTask(long groupId,
			QueryGroupInfoAndMembersTask.Callback handler) {
		QueryGroupInfoAndMembersTask task = new QueryGroupInfoAndMembersTask(
				groupId);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * country and gender are long here, while the search methods take them as int. An int widens
	 * into these parameters, but a long taken from this path must be narrowed before it can be
	 * reused in a search.
	 */
	public static void UpdateHelogigProviderFunctionTask(
			long provider_id,
			String i_can_do,
			String profile_photo,
			String skills,
			long country,
			long gender,
			String portfolio_sml,
			String portfolio_big,
			String about_me,
			String category_id,
			String job_title,
			String short_video,
			int is_updated,
			String name,
			com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask.CallBack handler) {
		UpdateHelogigProviderFunctionTask task = new UpdateHelogigProviderFunctionTask(
				provider_id, i_can_do, profile_photo, skills, country, gender,
				portfolio_sml, portfolio_big, about_me, category_id, job_title,
				short_video, is_updated, name);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);

	}

	/**
	 * Every field, including provider_id and education_id, is a String. Numeric ids must be
	 * converted by the caller, and the compiler cannot tell any of the eight positions apart.
	 */
	public static void AddEducationExperienceTask(
			String degree,
			String description,
			String education_id,
			String field_of_study,
			String join_time,
			String leave_time,
			String provider_id,
			String school,
			com.ixdetec.jcore.api.task.AddEducationExperienceTask.CallBack handler) {
		AddEducationExperienceTask task = new AddEducationExperienceTask(
				degree, description, education_id, field_of_study, join_time,
				leave_time, provider_id, school);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes the same eight Strings in the same order as the add method, so one argument list
	 * serves both; only the task class built differs.
	 */
	public static void UpdateEducationExperienceTask(
			String degree,
			String description,
			String education_id,
			String field_of_study,
			String join_time,
			String leave_time,
			String provider_id,
			String school,
			com.ixdetec.jcore.api.task.UpdateEducationExperienceTask.CallBack handler) {
		UpdateEducationExperienceTask task = new UpdateEducationExperienceTask(
				degree, description, education_id, field_of_study, join_time,
				leave_time, provider_id, school);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * All nine values are Strings, work_here included, so their order must match
	 * AddWorkExperienceTask's constructor exactly.
	 */
	public static void AddWorkExperienceTask(
			String company_name,
			String description,
			String experiance_id,
			String join_time,
			String leave_time,
			String location,
			String provider_id,
			String title,
			String work_here,
			com.ixdetec.jcore.api.task.AddWorkExperienceTask.CallBack handler) {
		AddWorkExperienceTask task = new AddWorkExperienceTask(company_name,
				description, experiance_id, join_time, leave_time, location,
				provider_id, title, work_here);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Shares its argument list with AddWorkExperienceTask and differs only in the task built.
	 */
	public static void UpdateWorkExperienceTask(
			String company_name,
			String description,
			String experiance_id,
			String join_time,
			String leave_time,
			String location,
			String provider_id,
			String title,
			String work_here,
			com.ixdetec.jcore.api.task.UpdateWorkExperienceTask.CallBack handler) {
		UpdateWorkExperienceTask task = new UpdateWorkExperienceTask(
				company_name, description, experiance_id, join_time,
				leave_time, location, provider_id, title, work_here);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Requests the friends of one provider, given by long id.
	 */
	public static void QueryFriendTask(long provider_id,
			com.ixdetec.jcore.api.task.QueryFriendTask.CallBack handler) {
		QueryFriendTask task = new QueryFriendTask(provider_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * group_type is a String while user_id is long.
	 */
	public static void QueryMemberRelationGroupsTask(long user_id,
			String group_type,
			com.ixdetec.jcore.api.task.QueryMemberRelationGroupsTask.CallBack handler) {
		// user_id and group_type reach the constructor in that order.
		QueryMemberRelationGroupsTask task = new QueryMemberRelationGroupsTask(
				user_id, group_type);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * group_type is an int here, while QueryMemberRelationGroupsTask takes a group type as a
	 * String, so a value moved between the two must be converted. access_pattern is also an int.
	 */
	public static void CreateGroupTask(String group_name, String group_header,
			String group_category, String group_tag, int access_pattern,
			int group_type, String group_info,
			com.ixdetec.jcore.api.task.CreateGroupTask.CallBack handler) {
		CreateGroupTask task = new CreateGroupTask(group_name, group_header,
				group_category, group_tag, access_pattern, group_type,
				group_info);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * group_id is long, group_member is a String and type is an int; all three are passed on as
	 * given.
	 */
	public static void AddGroupMemberTask(long group_id, String group_member,
			int type, com.ixdetec.jcore.api.task.AddGroupMemberTask.CallBack handler) {
		AddGroupMemberTask task = new AddGroupMemberTask(group_id,
				group_member, type);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Paging here takes start and pageSize rather than page and limit. The two ints reach the
	 * constructor in that order.
	 */
	public static void QueryApplyNotciesTask(int start, int pageSize,
			com.ixdetec.jcore.api.task.QueryApplyNotciesTask.CallBack handler) {
		QueryApplyNotciesTask task = new QueryApplyNotciesTask(start, pageSize);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Builds the request from a single long id.
	 */
	public static void QueryAddFriendInfoTask(long id,
			QueryAddFriendInfoTask.CallBack handler) {
		QueryAddFriendInfoTask task = new QueryAddFriendInfoTask(id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * tip_id is a String, while most other ids in this class are long; status is an int passed
	 * unchanged.
	 */
	public static void ReplyAddFriendNoticeTask(String tip_id, int status,
			com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask.CallBack handler) {
		ReplyAddFriendNoticeTask task = new ReplyAddFriendNoticeTask(tip_id,
				status);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes the education id as a String, matching the add and update education methods.
	 */
	public static void DeleteEducationExperienceTask(String education_id,
			com.ixdetec.jcore.api.task.DeleteEducationExperienceTask.CallBack handler) {
		DeleteEducationExperienceTask task = new DeleteEducationExperienceTask(
				education_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Takes experience_id as a String, like the work-experience add and update methods.
	 */
	public static void DeleteWorkExperienceTask(String experience_id,
			com.ixdetec.jcore.api.task.DeleteWorkExperienceTask.CallBack handler) {
		DeleteWorkExperienceTask task = new DeleteWorkExperienceTask(
				experience_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Only the group id is passed; no member id is an argument here.
	 */
	public static void IsGroupMemberTask(long group_id,
			IsGroupMemberTask.CallBack handler) {
		IsGroupMemberTask task = new IsGroupMemberTask(group_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Like IsGroupMemberTask, takes only the group id.
	 */
	public static void ApplyGroupMemberTask(long group_id,
			ApplyGroupMemberTask.CallBack handler) {
		ApplyGroupMemberTask task = new ApplyGroupMemberTask(group_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * gig_id comes first, then operator_id, and both reach the constructor in that order.
	 */
	public static void AddHelogigLikedFunctionTask(long gig_id, long operator_id, AddHelogigLikedFunctionTask.CallBack handler) {
		AddHelogigLikedFunctionTask task = new AddHelogigLikedFunctionTask(gig_id, operator_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
		
	}
 
	/**
	 * Takes the group id and the notice text; tip_content is the same parameter name AddFriendTask
	 * uses.
	 */
	public static void CreateGroupNoticeTask(long group_id, String tip_content, CreateGroupNoticeTask.CallBack handler) {
		CreateGroupNoticeTask task = new CreateGroupNoticeTask(group_id, tip_content);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Removal takes like_id and gig_id, while adding a like takes gig_id and operator_id, so a
	 * removal needs a like id that the add method never takes.
	 */
	public static void DeleteHelogigLikedFuctionTask(long like_id, long gig_id, DeleteHelogigLikedFuctionTask.CallBack handler) {
		DeleteHelogigLikedFuctionTask task = new DeleteHelogigLikedFuctionTask(like_id, gig_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * The first id here is named provider_id, while the add-like method's first id is gig_id; the
	 * pair goes in as given.
	 */
	public static void QueryIsLikedTask(long provider_id, long operator_id, QueryIsLikedTask.CallBack handler) {
		QueryIsLikedTask task = new QueryIsLikedTask(provider_id, operator_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * newPassword comes before oldPassword. Both are Strings, so a call with the two swapped still
	 * compiles.
	 */
	public static void UpdatePasswordTask(String newPassword, String oldPassword, UpdatePasswordTask.CallBack handler) {
		UpdatePasswordTask task = new UpdatePasswordTask(newPassword, oldPassword);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Six filters in order: status, tip_type, sender_id, target_id, start, limit. start and limit
	 * are ints, like QueryApplyNotciesTask's paging.
	 */
	public static void QueryInboxTipByConditionTask(int status, String tip_type, long sender_id, long target_id, int start, int limit, QueryInboxTipByConditionTask.CallBack handler) {
		QueryInboxTipByConditionTask task = new QueryInboxTipByConditionTask(status, tip_type, sender_id, target_id, start, limit);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Clears notices for one long target id.
	 */
	public static void ClearNoticeTask(long target_id, ClearNoticeTask.CallBack handler) {
		ClearNoticeTask task = new ClearNoticeTask(target_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

	/**
	 * Same shape as ClearNoticeTask, with its own task and callback type.
	 */
	public static void ClearGroupNoticeTask(long target_id, ClearGroupNoticeTask.CallBack handler) {
		ClearGroupNoticeTask task = new ClearGroupNoticeTask(target_id);
		task.setAsyncHttpResponseHandler(handler);
		task.doTask(null);
	}

}
