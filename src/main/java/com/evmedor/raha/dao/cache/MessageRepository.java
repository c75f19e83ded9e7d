/*
 * Holds one lazily built greenDAO session over the SQLite database yys-db and serves stored users
 * and system messages from it. Each message method wraps its work in a Runnable, hands it to a
 * cached thread pool and returns at once; results and outcomes reach the listener through a
 * Handler made in the constructor. Each task reads the login state from Sheng. Logged out, rows
 * are scoped to uid 0; logged in, findUsersBySsId looks up stored users with the current user's
 * ssId, and the first match's ssId becomes the uid scope, so a matching user row, such as one
 * written by saveUser, has to exist first. A DAO field found null triggers one more initDatabase
 * attempt before the task reports failure.
 */
package com.evmedor.raha.dao.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.dao.DaoMaster;
import com.evmedor.raha.dao.DaoSession;
import com.evmedor.raha.dao.SystemMessageDomainDao;
import com.evmedor.raha.dao.UserDomainDao;
import com.evmedor.raha.dao.UserMessageOpenHelper;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.domain.UserDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.greendao.query.QueryBuilder;

public class MessageRepository {
	/**
	 * These stay null until initDatabase gets past opening the database; an exception inside it
	 * leaves them as they were.
	 */
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase database;
	/**
	 * Every message task checks this for null, calls initDatabase once more, and reports failure
	 * through the listener if it is still null.
	 */
	private SystemMessageDomainDao messageDao;
	/**
	 * Read only by findUsersBySsId, saveUser and findUserById; a null value there yields an empty
	 * list, 0, or a placeholder user respectively.
	 */
	private UserDomainDao userDao;
	/**
	 * A cached pool starts threads as needed, so two tasks submitted back to back can run at the
	 * same time and their callbacks may arrive in either order.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Holds what Sheng.getInstance() returns; initDatabase builds the helper from this field.
	 */
	private Context context;
	/**
	 * Every listener callback is posted here, so listeners run on this Handler's thread rather
	 * than on an executor thread.
	 */
	private Handler handler;
	private UserMessageOpenHelper dbHelper;

	/**
	 * volatile so that a thread seeing a non-null instance in getInstance's unlocked check also
	 * sees the fields the constructor set.
	 */
	private static volatile MessageRepository instance;

	private MessageRepository() {
		// 这些队列创建后未被使用
		new LinkedBlockingQueue<Runnable>();
		new LinkedBlockingQueue<Runnable>();
		new LinkedBlockingQueue<Runnable>();
		new LinkedBlockingQueue<Runnable>();
		new LinkedBlockingQueue<Runnable>();
		// context has to be assigned before initDatabase runs, because initDatabase reads this
		// field rather than its parameter; with the two calls swapped the helper would receive a
		// null context.
		context = Sheng.getInstance();
		initDatabase(context);
		// new Handler() binds to the Looper of the thread running the constructor, which is the
		// first thread to call getInstance, so that thread needs a Looper or the constructor
		// throws.
		handler = new Handler();
	}

	/**
	 * The outer check skips the lock once the instance exists; the inner check, made while holding
	 * the class lock, stops two threads that both saw null from each constructing one.
	 */
	public static MessageRepository getInstance() {
		// 单例模式实现（双重检查锁定）
		if (instance == null) {
			synchronized (MessageRepository.class) {
				if (instance == null) {
					instance = new MessageRepository();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the session the DAOs came from, or null if the database has not opened yet.
	 */
	public DaoSession getDaoSession() {
		return daoSession;
	}

	/**
	 * Builds the helper, the writable database, the DaoMaster, the session and both DAOs in that
	 * order. Any exception is swallowed, so callers learn of failure only by finding a DAO still
	 * null. Each call creates a new helper even when one already exists.
	 */
	public void initDatabase(Context context) {
		try {
			// 使用 Application Context 初始化数据库
			dbHelper = new UserMessageOpenHelper(this.context, "yys-db", null);
			// If this throws, dbHelper already holds the new helper while database, the session
			// and the DAOs keep their previous values.
			database = dbHelper.getWritableDatabase();
			daoMaster = new DaoMaster(database);
			daoSession = daoMaster.newSession();
			userDao = daoSession.getUserDomainDao();
			messageDao = daoSession.getSystemMessageDomainDao();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the executor and posts onMessagesLoaded with the list. It posts onStart instead when
	 * the database is unavailable, or when the user is logged in but no stored user row matches
	 * the current user's ssId. While logged out, the uid 0 messages are filtered and sorted by
	 * type and findNewestMessage as a logged-in user's are.
	 */
	public void queryMessages(final int type, final boolean findNewestMessage,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 查询消息，包括已读和未读
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				// currentUser is read on both branches but only used on the logged-in one.
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					// 返回当前用户的消息列表
					if (messageDao == null) {
						// One retry in case the database could not be opened when the singleton
						// was built.
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
						return;
					}
					QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
							.queryBuilder();
					// saveMessage, saveMessages and addMessage store logged-out messages with uid
					// 0, so this condition selects exactly those rows.
					queryBuilder.where(SystemMessageDomainDao.Properties.Uid
							.eq(0L));
					// The where calls are combined with AND. With type 1, rows of type 3 or 20
					// match while rows of type 10 to 13 do not; with type 12, only type 12 rows
					// match.
					if (type == 1) {
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(10));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(11));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(12));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(13));
					} else {
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.eq(type));
					}
					// true puts the newest PublishDate first.
					if (findNewestMessage) {
						queryBuilder
								.orderDesc(SystemMessageDomainDao.Properties.PublishDate);
					} else {
						queryBuilder
								.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
					}
					// list() runs the query here on the executor thread; the result is final so
					// the posted Runnable can capture it.
					final List<SystemMessageDomain> list = queryBuilder
							.list();
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onMessagesLoaded(list);
							}
						});
					}
				} else {
					// If currentUser is null, getSsId throws inside findUsersBySsId, whose catch
					// returns an empty list, so the task falls through to onStart.
					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						// When several stored users share the ssId, only the first returned row
						// decides the uid scope.
						UserDomain user = users.get(0);
						// 返回当前用户的消息列表
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onStart();
									}
								});
							}
							return;
						}
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder
								.where(SystemMessageDomainDao.Properties.Uid
										.eq(user.getSsId()));
						final List<SystemMessageDomain> messages;
						// Type 1 stands for a group. It adds four notEq conditions on Type,
						// for 10, 11, 12 and 13, while any other value adds a single
						// eq(type) condition. deleteMessagesByType,
						// markMessagesReadByType and countUnreadByType repeat the same group, so a
						// change to it has to be made in all four places.
						if (type == 1) {

							// true sorts PublishDate with orderDesc; false uses orderAsc, the
							// same ordering as loadMessages.
							if (findNewestMessage) {

								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(10));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(11));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(12));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(13));
								queryBuilder
										.orderDesc(SystemMessageDomainDao.Properties.PublishDate);
							} else {

								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(10));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(11));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(12));
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.notEq(13));
								queryBuilder
										.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
							}

						} else {

							if (findNewestMessage) {
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.eq(type));
								queryBuilder
										.orderDesc(SystemMessageDomainDao.Properties.PublishDate);
							} else {
								queryBuilder
										.where(SystemMessageDomainDao.Properties.Type
												.eq(type));
								queryBuilder
										.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
							}

						}
						// The query runs on the executor thread; only the finished list crosses to
						// the Handler's thread.
						messages = queryBuilder.list();
						if (listener != null) {
							final List<SystemMessageDomain> messages2 = messages;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onMessagesLoaded(messages2);
								}
							});
						}
					} else {

						// No stored user matched the current ssId, so the listener gets onStart,
						// the same callback as an unavailable database.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
					}
				}
			}
		};
		// queryMessages returns immediately; the outcome arrives later through the listener.
		executor.execute(runnable);
	}

	/**
	 * Returns every stored row whose SsId equals the user's ssId, possibly more than one. It does
	 * not throw: a DAO still null after the retry, or any exception including a null user, gives
	 * an empty list, so callers cannot tell no match from an unavailable database.
	 */
	public List<UserDomain> findUsersBySsId(UserDomain user) {
		List<UserDomain> users = new ArrayList<UserDomain>();
		try {
			if (userDao == null) {
				initDatabase(context);
			}
			if (userDao == null) {
				return users;
			}
			QueryBuilder<UserDomain> queryBuilder = userDao
					.queryBuilder();
			queryBuilder.where(UserDomainDao.Properties.SsId.eq(user
					.getSsId()));
			// The query result replaces the empty list created above.
			users = queryBuilder.list();
			return users;
		} catch (Exception e) {
			return users;
		}
	}

	// 设置当前用户并同步到数据库，失败时返回 0
	public int saveUser(UserDomain user) {
		// Returns 0 for a null user, an unavailable DAO or any exception. Returns 1 when exactly
		// one matching row existed and was passed to update. Otherwise returns the previous
		// row count plus one: no prior rows give 1, two prior rows give 3.
		try {
			// Sheng receives the argument before the null check, so a null user is also passed to
			// setCurrentUser before 0 is returned.
			Sheng.getInstance().setCurrentUser(user);
			if (user == null) {
				return 0;
			}
			// An empty result also comes back when userDao is still null after the retry, which
			// leads to the userDao check after the delete loop and a return of 0.
			List<UserDomain> users = findUsersBySsId(user);
			if (users != null) {
				// One match is updated in place; greenDAO's update locates the row by the passed
				// user's key, not by ssId.
				if (1 == users.size()) {
					userDao.update(user);
					return 1;
				}
				// Two or more matches are all deleted before the single insert, so those rows are
				// replaced by the one passed user.
				for (UserDomain oldUser : users) {
					userDao.delete(oldUser);
				}
				// With an unavailable DAO the list was empty, the loop did nothing, and this check
				// returns 0 instead of inserting.
				if (userDao == null) {
					return 0;
				}
				userDao.insert(user);
				return users.size() + 1;
			}
			if (userDao == null) {
				return 0;
			}
			userDao.insert(user);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	// 数据库不可用时返回 ssId 为 -1 的用户
	public UserDomain findUserById(long id) {
		// Unlike findUsersBySsId, this has no try, so exceptions from load reach the
		// caller. The fallback user is never stored.
		if (userDao == null) {
			// One retry before falling back to the placeholder user.
			initDatabase(context);
		}
		if (userDao != null) {
			// load looks up by primary key and returns null when no row has that key, so callers
			// can receive null here as well as the placeholder below.
			return userDao.load(id);
		}
		UserDomain user = new UserDomain();
		user.setSsId(-1L);
		return user;
	}

	// 存放系统消息
	public void saveMessage(final SystemMessageDomain ss,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The caller's message is changed in place: its uid is set before the DAO check,
				// so it keeps that uid even if nothing is written. When logged in with no matching
				// user row, the message is left untouched and onError is posted. Any exception,
				// including one from a null ss, is only printed and no callback is posted. After
				// insert returns, onLoadFailed is posted.
				try {
					UserDomain currentUser = Sheng.getInstance().getCurrentUser();
					boolean isLogin = Sheng.getInstance().isLoggedIn();
					if (!isLogin) {
						// 保存当前用户的系统消息
						ss.setUid(0L);
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
							return;
						}
						// Insert adds a new row carrying the uid just set on the message.
						messageDao.insert(ss);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onLoadFailed();
								}
							});
						}
					} else {
						// A null current user yields an empty list here too, which leads to
						// onError.
						List<UserDomain> users = findUsersBySsId(currentUser);
						if (users != null && users.size() > 0) {
							UserDomain user = users.get(0);
							// 保存当前用户的系统消息
							ss.setUid(user.getSsId());
							if (messageDao == null) {
								initDatabase(context);
							}
							if (messageDao == null) {
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onError();
										}
									});
								}
								return;
							}
							messageDao.insert(ss);
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onLoadFailed();
									}
								});
							}
						} else {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// The exception is only printed; the listener receives no callback.
					e.printStackTrace();
				}
			}
		};
		// saveMessage returns immediately; the insert happens later on an executor thread.
		executor.execute(runnable);
	}

	/**
	 * List form of saveMessage with the same uid scoping and callbacks: onError when the DAO stays
	 * null or no user row matches, onLoadFailed after insertInTx. A null list throws at ss.size(),
	 * which is caught, so no callback is posted.
	 */
	public void saveMessages(final List<SystemMessageDomain> ss,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					UserDomain currentUser = Sheng.getInstance().getCurrentUser();
					boolean isLogin = Sheng.getInstance().isLoggedIn();
					if (!isLogin) {
						// Every element receives the uid before the DAO is checked, so the
						// caller's list is changed even when nothing is written. A null element
						// throws and is caught below, and then no callback is posted. An empty
						// list skips the loop and is still passed to insertInTx.
						for (int u = 0; u < ss.size(); u++) {
							ss.get(u).setUid(0L);

						}
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
							return;
						}
						// The whole list goes to the DAO in one insertInTx call.
						messageDao.insertInTx(ss);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onLoadFailed();
								}
							});
						}
					} else {
						List<UserDomain> users = findUsersBySsId(currentUser);
						if (users != null && users.size() > 0) {
							UserDomain user = users.get(0);
							// Every element receives the first matching user's ssId before the DAO
							// check, as in the logged-out branch.
							for (int u = 0; u < ss.size(); u++) {
								ss.get(u).setUid(user.getSsId());

							}
							if (messageDao == null) {
								initDatabase(context);
							}
							if (messageDao == null) {
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onError();
										}
									});
								}
								return;
							}
							// insertInTx writes the whole list inside one transaction.
							messageDao.insertInTx(ss);
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onLoadFailed();
									}
								});
							}
						} else {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// Only printed; the listener receives nothing in this case.
					e.printStackTrace();
				}
			}
		};
		executor.execute(runnable);
	}

	/**
	 * Removes every message in the current uid scope, whatever its type or read state.
	 */
	public void clearMessages(final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Rows are first loaded for the current uid and then passed to deleteInTx, so only
				// rows matching at query time are affected. An unavailable database posts onClear.
				// Logged in with no matching user row posts onFinish without touching the table,
				// the same callback as a successful clear.
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					// 删除当前用户的所有消息
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onClear();
								}
							});
						}
						return;
					}
					QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
							.queryBuilder();
					queryBuilder.where(SystemMessageDomainDao.Properties.Uid
							.eq(0L));
					// The sort does not change which rows are passed to deleteInTx.
					queryBuilder
							.orderAsc(SystemMessageDomainDao.Properties.PublishDate);

					final List<SystemMessageDomain> list = queryBuilder
							.list();
					// deleteInTx removes the rows just loaded by their keys; an empty list deletes
					// nothing and onFinish is still posted.
					messageDao.deleteInTx(list);
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFinish();
							}
						});
					}
				} else {

					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						// 删除当前用户的所有消息
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onClear();
									}
								});
							}
							return;
						}
						// Unlike the logged-out branch, no sort is set here; order has no effect
						// on which rows are deleted.
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder
								.where(SystemMessageDomainDao.Properties.Uid
										.eq(user.getSsId()));

						final List<SystemMessageDomain> list = queryBuilder
								.list();
						messageDao.deleteInTx(list);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFinish();
								}
							});
						}
					} else {
						// onFinish is posted although nothing was deleted.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFinish();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(runnable);
	}

	/**
	 * Deletes rows of the uid scope by type, with the same callbacks as clearMessages: onClear
	 * when the DAO stays null, onFinish otherwise, including when no user row matches. Example:
	 * for uid 0 rows of types 2, 10 and 14, type 1 deletes the 2 and 14 rows and keeps 10, while
	 * type 10 deletes only the 10 row.
	 */
	public void deleteMessagesByType(final int type,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					// 删除当前用户指定类型的消息
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onClear();
								}
							});
						}
						return;
					}
					List<SystemMessageDomain> list;
					if (type == 1) {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(10));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(11));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(12));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(13));

						list = queryBuilder.list();
					} else {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.eq(type));

						list = queryBuilder.list();
					}
					// Rows are loaded first and then passed to deleteInTx, so a row stored after
					// list() ran is kept.
					messageDao.deleteInTx(list);
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFinish();
							}
						});
					}
				} else {

					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						// 删除当前用户指定类型的消息
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onClear();
									}
								});
							}
							return;
						}
						List<SystemMessageDomain> list;
						// Same type 1 group as the logged-out branch, scoped to the first matching
						// user's ssId.
						if (type == 1) {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(10));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(11));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(12));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(13));

							list = queryBuilder.list();
						} else {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.eq(type));

							list = queryBuilder.list();
						}
						messageDao.deleteInTx(list);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFinish();
								}
							});
						}
					} else {
						// No matching user row: onFinish is posted without touching the table.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFinish();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(runnable);
	}

	/**
	 * Marks every message in the uid scope as read, including rows already read, which are written
	 * again. Posts onMarkReadFailed when the DAO stays null and onReset otherwise, also when no
	 * user row matches and nothing is written.
	 */
	public void markAllMessagesRead(final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 标记当前用户的所有消息为已读
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onMarkReadFailed();
								}
							});
						}
						return;
					}
					QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
							.queryBuilder();
					queryBuilder.where(SystemMessageDomainDao.Properties.Uid
							.eq(0L));
					// The ascending sort only sets the order in which the per-row updates run.
					queryBuilder
							.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
					List<SystemMessageDomain> list = queryBuilder
							.list();
					// Each row is flagged and written with its own update call, one call per
					// message. markMessagesReadByType instead flags every row first and writes the
					// whole list with one updateInTx call.
					for (SystemMessageDomain domain : list) {
						domain.setIsRead(true);
						messageDao.update(domain);
					}
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onReset();
							}
						});
					}
				} else {

					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						// 标记当前用户的所有消息为已读
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onMarkReadFailed();
									}
								});
							}
							return;
						}
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder
								.where(SystemMessageDomainDao.Properties.Uid
										.eq(user.getSsId()));
						List<SystemMessageDomain> list = queryBuilder
								.list();
						// Each update is a separate write with no catch around it, so an exception
						// part way leaves earlier rows already marked, escapes run, and posts no
						// callback.
						for (SystemMessageDomain domain : list) {
							domain.setIsRead(true);
							messageDao.update(domain);
						}
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onReset();
								}
							});
						}
					} else {

						// No matching user row: onReset is posted and nothing is written.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onReset();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(runnable);
	}

	/**
	 * Marks only unread rows of the chosen type as read, with the same callbacks as
	 * markAllMessagesRead. Example: for uid 0 with unread rows of types 2 and 11 and a read row of
	 * type 2, type 1 loads and flags just the unread type 2 row.
	 */
	public void markMessagesReadByType(final int type,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 标记当前用户指定类型的未读消息为已读
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onMarkReadFailed();
								}
							});
						}
						return;
					}
					List<SystemMessageDomain> list;
					if (type == 1) {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						// IsRead eq false keeps rows already read out of the list, so they are not
						// written again.
						queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
								.eq(false));

						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(10));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(11));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(12));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(13));

						// The type 1 group combines with the uid and unread conditions through
						// AND.
						list = queryBuilder.list();
					} else {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
								.eq(false));

						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.eq(type));

						list = queryBuilder.list();
					}
					// Only the loaded objects are flagged here; nothing is written until
					// updateInTx below.
					for (SystemMessageDomain domain : list) {
						domain.setIsRead(true);

					}
					messageDao.updateInTx(list);
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onReset();
							}
						});
					}
				} else {

					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						// 标记当前用户指定类型的未读消息为已读
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onMarkReadFailed();
									}
								});
							}
							return;
						}
						List<SystemMessageDomain> list;
						if (type == 1) {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
									.eq(false));

							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(10));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(11));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(12));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(13));

							list = queryBuilder.list();
						} else {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
									.eq(false));

							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.eq(type));
							list = queryBuilder.list();
						}
						for (SystemMessageDomain domain : list) {
							domain.setIsRead(true);

						}
						// updateInTx writes every flagged row inside one transaction.
						messageDao.updateInTx(list);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onReset();
								}
							});
						}
					} else {

						// No matching user row: onReset is posted without any write.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onReset();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(runnable);
	}

	/**
	 * Delivers every message in the uid scope, of any type and read state, oldest PublishDate
	 * first, through onMessagesLoaded. Posts onStart when the DAO stays null or no user row
	 * matches. Unlike queryMessages there is no type condition.
	 */
	public void loadMessages(final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
						return;
					}
					QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
							.queryBuilder();
					queryBuilder.where(SystemMessageDomainDao.Properties.Uid
							.eq(0L));
					queryBuilder
							.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
					final List<SystemMessageDomain> list = queryBuilder
							.list();
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onMessagesLoaded(list);
							}
						});
					}
				} else {

					// A null current user gives an empty list here and leads to onStart.
					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onStart();
									}
								});
							}
							return;
						}
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder
								.where(SystemMessageDomainDao.Properties.Uid
										.eq(user.getSsId()));
						queryBuilder
								.orderAsc(SystemMessageDomainDao.Properties.PublishDate);
						final List<SystemMessageDomain> list = queryBuilder
								.list();
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onMessagesLoaded(list);
								}
							});
						}
					} else {

						// No matching user row: the listener gets onStart, as for an unavailable
						// database.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(runnable);
	}

	public void loadMessagesByType(final int type,
			final SystemMessageListener listener) {
		// Always passes findNewestMessage as false, so results are sorted with orderAsc on
		// PublishDate.
		queryMessages(type, false, listener);
	}

	/**
	 * Counts unread messages in the uid scope across all types, including 10 to 13, and delivers
	 * the number through onDeleted. onStart covers both an unavailable DAO and a missing user row.
	 */
	public void countUnreadMessages(final SystemMessageListener listener) {
		Runnable countTask = new Runnable() {
			@Override
			public void run() {
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
						return;
					}
					QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
							.queryBuilder();
					queryBuilder.where(SystemMessageDomainDao.Properties.Uid
							.eq(0L));
					queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
							.eq(false));

					// count() asks the database for the number without loading rows. Example:
					// three unread and two read rows with uid 0 give onDeleted(3).
					final long count = queryBuilder.count();
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onDeleted(count);
							}
						});
					}
				} else {

					// The count is scoped to the first matching user's ssId, like the other
					// logged-in paths.
					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onStart();
									}
								});
							}
							return;
						}
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder
								.where(SystemMessageDomainDao.Properties.Uid
										.eq(user.getSsId()));
						queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
								.eq(false));

						final long count = queryBuilder.count();
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onDeleted(count);
								}
							});
						}
					} else {

						// No matching user row: onStart is posted and no count is delivered.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(countTask);
	}

	/**
	 * Counts unread messages in the uid scope for one type or, with type 1, for the group
	 * excluding 10 to 13, delivering the number through onDeleted and using onStart for an
	 * unavailable DAO or missing user row.
	 */
	public void countUnreadByType(final int type,
			final SystemMessageListener listener) {
		Runnable countTask = new Runnable() {
			@Override
			public void run() {
				UserDomain currentUser = Sheng.getInstance().getCurrentUser();
				boolean isLogin = Sheng.getInstance().isLoggedIn();
				if (!isLogin) {
					if (messageDao == null) {
						initDatabase(context);
					}
					if (messageDao == null) {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
						return;
					}
					long count;
					// Example: unread rows of types 2, 5 and 12 give a count of 2 for type 1,
					// since 12 is excluded, and a count of 1 for type 12.
					if (type == 1) {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(10));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(11));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(12));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.notEq(13));

						// This condition is combined with the type conditions through AND, so read
						// rows never count, whatever their type.
						queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
								.eq(false));

						count = queryBuilder.count();
					} else {
						QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
								.queryBuilder();
						queryBuilder.where(SystemMessageDomainDao.Properties.Uid
								.eq(0L));
						queryBuilder.where(SystemMessageDomainDao.Properties.Type
								.eq(type));

						queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
								.eq(false));

						count = queryBuilder.count();
					}
					if (listener != null) {
						final long unreadCount = count;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onDeleted(unreadCount);
							}
						});
					}
				} else {

					List<UserDomain> users = findUsersBySsId(currentUser);
					if (users != null && users.size() > 0) {
						UserDomain user = users.get(0);
						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onStart();
									}
								});
							}
							return;
						}
						long count;
						// Same group and unread rule as the logged-out branch, scoped to the first
						// matching user's ssId.
						if (type == 1) {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(10));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(11));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(12));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.notEq(13));

							queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
									.eq(false));

							count = queryBuilder.count();
						} else {
							QueryBuilder<SystemMessageDomain> queryBuilder = messageDao
									.queryBuilder();
							queryBuilder
									.where(SystemMessageDomainDao.Properties.Uid
											.eq(user.getSsId()));
							queryBuilder.where(SystemMessageDomainDao.Properties.Type
									.eq(type));

							queryBuilder.where(SystemMessageDomainDao.Properties.IsRead
									.eq(false));

							count = queryBuilder.count();
						}
						if (listener != null) {
							final long unreadCount = count;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onDeleted(unreadCount);
								}
							});
						}
					} else {

						// No matching user row: onStart is posted instead of a count.
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onStart();
								}
							});
						}
					}
				}
			}
		};
		executor.execute(countTask);
	}

	// 更新本地数据库中的系统消息
	public void addMessage(final SystemMessageDomain ss,
			final SystemMessageListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					UserDomain currentUser = Sheng.getInstance().getCurrentUser();
					boolean isLogin = Sheng.getInstance().isLoggedIn();
					if (!isLogin) {
						ss.setUid(0L);

						if (messageDao == null) {
							initDatabase(context);
						}
						if (messageDao == null) {
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
							return;
						}
						// Same uid rules and callbacks as saveMessage, but the message is passed
						// to update rather than insert. Any exception is only printed
						// and no callback is posted.
						messageDao.update(ss);
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onLoadFailed();
								}
							});
						}
					} else {

						List<UserDomain> users = findUsersBySsId(currentUser);
						// The first matching user's ssId is written onto the message before the
						// DAO check.
						if (users != null && users.size() > 0) {
							UserDomain user = users.get(0);
							ss.setUid(user.getSsId());

							if (messageDao == null) {
								initDatabase(context);
							}
							if (messageDao == null) {
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											listener.onError();
										}
									});
								}
								return;
							}
							// greenDAO's update finds the row by the message's key, so the stored
							// row's uid is rewritten to the current scope.
							messageDao.update(ss);
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onLoadFailed();
									}
								});
							}
						} else {
							// No matching user row: onError is posted and the message is neither
							// changed nor written.
							if (listener != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onError();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// Only printed; no callback reaches the listener.
					e.printStackTrace();
				}
			}
		};
		// addMessage returns immediately; the update happens later on an executor thread.
		executor.execute(runnable);
	}
}
