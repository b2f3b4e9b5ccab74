/*
 * Turns calls on annotated Java interfaces into remote requests through dynamic proxies. getStore
 * hands out a proxy whose ProxyHandler reads the method's Protocol* annotations into an
 * HttpStoreRequest. The handler then sends it either as a protobuf FY_CLIENT envelope (common,
 * login or SMS variant) or through a JSON converter protocol, both obtained from
 * HttpProtocolFactory. Protobuf calls reach the concrete protocol method by reflection, check the
 * response error code, and turn the result JSON into the proxied method's return type. Common
 * requests that find the session unauthorised trigger a synchronous relogin and a retry, bounded
 * by a static counter shared by every handler, with logouts posted to the main thread. Any path
 * that yields null ends in the default HttpException, so proxied methods either return a value or
 * throw.
 */
package dravidor.client.android.library.store.remote.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.GsonUtils;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.executor.MainThreadExecutor;
import fanying.client.android.utils.java.TypeTools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.GetVerifyCodeBean;
import dravidor.client.android.library.bean.LoginBean;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.exception.HttpException;
import dravidor.client.android.library.exception.HttpExceptionFilter;
import dravidor.client.android.library.exception.NoneHostAddressException;
import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.http.gpb.FYPB;
import dravidor.client.android.library.store.remote.core.CheckSmsReq;
import dravidor.client.android.library.store.remote.core.GetSmsReq;
import dravidor.client.android.library.store.remote.core.LoginReq;
import dravidor.client.android.library.store.remote.core.ProtocolBodyParam;
import dravidor.client.android.library.store.remote.core.ProtocolCheckSmsReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolConverter;
import dravidor.client.android.library.store.remote.core.ProtocolGetSmsReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolHost;
import dravidor.client.android.library.store.remote.core.ProtocolLoginReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolMethod;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolRegisterReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;
import dravidor.client.android.library.store.remote.core.ProtocolType;
import dravidor.client.android.library.store.remote.core.RegisterReq;
import dravidor.client.android.library.utils.FileLogUtils;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class HttpStoreManager {

	private static final String TAG = "HttpStoreManager";
	
	/**
	 * Account handed to every ProxyHandler created here; its visitor flag decides caching in
	 * getStore and its session key goes into each protobuf request.
	 */
	private Account mAccount;
	/**
	 * Proxies built for non-visitor accounts, keyed by interface class name, so repeated getStore
	 * calls for the same interface return the same proxy instance.
	 */
	private final Map<String, Object> mHttpProtocolCacheMap;
	
	public HttpStoreManager(Account account) {
		mHttpProtocolCacheMap = new ConcurrentHashMap<String, Object>();
		mAccount = account;
	}
	
	/**
	 * Returns a proxy implementing the given interface, whose calls all run through ProxyHandler.
	 * It is synchronized so the check-then-put on the cache cannot build two proxies for one
	 * interface at once. The cast is unchecked because Proxy returns Object, but the proxy does
	 * implement httpStoreClazz.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T getStore(Class<T> httpStoreClazz) {
		Object protocolObject = null;
        // Visitor accounts get a new proxy on every call and never populate the cache.
        if (mAccount.isVistor()) {
            protocolObject = Proxy.newProxyInstance(
                    httpStoreClazz.getClassLoader(),
                    new Class<?>[] { httpStoreClazz },
            		new ProxyHandler<T>(mAccount));
        } else {
            // The key is the fully qualified class name, so two interfaces with the same simple
            // name in different packages get separate entries.
            if (mHttpProtocolCacheMap.containsKey(httpStoreClazz.getName())) {
                protocolObject = mHttpProtocolCacheMap.get(httpStoreClazz.getName());
            } else {
		        protocolObject = Proxy.newProxyInstance(
		                httpStoreClazz.getClassLoader(),
		                new Class<?>[] { httpStoreClazz },
		                new ProxyHandler<T>(mAccount));
		        mHttpProtocolCacheMap.put(httpStoreClazz.getName(), protocolObject);
            }
        }
        return (T) protocolObject;
	}
	/**
	 * 判断是否有空的list，如果有列表，初始化列表成员为空，避免客户端遇到NULL POINT
	 */
	private static Object checkNullList(Object object) {
		// Null input is returned unchanged. Only fields declared on the object's own runtime class
		// are visited; inherited fields are not touched.
		if (object != null) {
			Field[] fields = object.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				try {
					Field field = fields[j];
					// setAccessible lets private fields be read and written; a failure on one
					// field is swallowed so the remaining fields are still processed.
					field.setAccessible(true);
					Class<?> clazz = field.getType();
					if (!clazz.isPrimitive()) {
						Object obj = field.get(object);
						// Only fields whose declared type is exactly java.util.List are filled.
						// For example, a bean with List<String> tags = null and ArrayList<String>
						// ids = null comes back with tags empty and ids still null.
						if (obj == null && clazz == List.class) {
							field.set(object, new ArrayList<>());
						}
					}
				} catch (Exception e) {
					
				}
			}
		}
		
		return object;
	}
	
    /**
     * Appends every parameter annotation of method in parameter order, flattening the
     * per-parameter arrays into one list. A parameter with two annotations contributes two entries
     * and one with none contributes nothing. A null list or method leaves things unchanged.
     */
    private static void addAnnotation(List<Annotation> allAnnotationsList, Method method) {
    	if (allAnnotationsList == null || method == null) {
    		return;
    	}
        Annotation[][] annotationsList = method.getParameterAnnotations();
        if (annotationsList != null) {
            for (Annotation[] annotations : annotationsList) {
                if (annotations != null) {
                    for (Annotation annotation : annotations) {
                        allAnnotationsList.add(annotation);
                    }
                }
            }
        }
    }
    
    /**
     * Flattens an argument into allArgsList. Arrays are unpacked recursively, and null is appended
     * as a null entry so later positions keep their index.
     */
    private static void addParams(List<Object> allArgsList, Object arg) {
        if (allArgsList == null) {
        	return;
        }
        if (arg != null) {
        	// The top-level call receives the proxy's whole argument array, which this branch
        	// unpacks into its elements. An argument that is itself an Object[], such as a
        	// String[], is unpacked as well.
        	if (arg instanceof Object[]) {
        		Object[] args = (Object[]) arg;
        		for (Object object : args) {
        			addParams(allArgsList, object);
        		}
        	} else {
        		allArgsList.add(arg);
        	}
        } else {
        	allArgsList.add(null);
        }
    }
	
	/**
	 * InvocationHandler behind each store proxy. It keeps no per-call state and builds a new
	 * HttpStoreRequest for every invocation.
	 */
	private static class ProxyHandler<T> implements InvocationHandler{

		private Account mAccount;
	    //一些容错机制
	    private static volatile short sLoginCount = 0;
        
		public ProxyHandler(Account account) {
			mAccount = account;
		}
		
		/**
		 * Dispatches one proxied call: method annotations pick the converter, and the ProtoBuf
		 * path also reads parameter annotations before sending. A null result from either path, an
		 * unknown converter or a missing ProtocolClazz all fall through to the default
		 * HttpException.
		 */
		@Override
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			try {
				HttpStoreRequest httpStoreRequest = new HttpStoreRequest();
				parseMethodAnnotations(method, httpStoreRequest);
				if (httpStoreRequest.clazz != null) {
					if (httpStoreRequest.converter == HttpProtocolFactory.Converter.ProtoBuf) {
						parseProtobufParamsAnnotations(method, args, httpStoreRequest);
						Object result = runProtoBufConverterRequest(mAccount, method, httpStoreRequest);
						if (result != null) {
							return result;
						}
					} else if (httpStoreRequest.converter == HttpProtocolFactory.Converter.Json) {
						Object result = runJsonConverterRequest(method, args, httpStoreRequest);
						if (result != null) {
							return result;
						}
					} else {
						LogUtils.e(TAG, "unknow converter");
					}
				} else {
					LogUtils.e(TAG, "clazz is null");
				}
				throw HttpExceptionFilter.getInstance().getDefaultHttpException();
			} catch (HttpException e) {
				// An HttpException from any step, such as a filtered server error, is rethrown as
				// is after its trace is printed.
				e.printStackTrace();
				throw e;
			} catch (Throwable t) {
				t.printStackTrace();
				// Any other Throwable, such as a NullPointerException from a missing LoginReq, is
				// replaced by the default HttpException, so callers only ever see HttpException.
				throw HttpExceptionFilter.getInstance().getDefaultHttpException();
			}
		}
		
		/**
		 * Chooses the envelope by fypbType, which parseMethodAnnotations defaults to Common. An
		 * unknown type logs and returns null, which invoke turns into the default exception.
		 */
		private static Object runProtoBufConverterRequest(Account account, Method method, 
				HttpStoreRequest httpStoreRequest) throws Exception {
        	Object object = null;
        	if (httpStoreRequest.fypbType == HttpProtocolFactory.FYPBType.Common) {
        		object = runCommonProtoBufRequest(account, method, httpStoreRequest);
        	} else if(httpStoreRequest.fypbType == HttpProtocolFactory.FYPBType.Login) {
        		object = runLoginProtoBufRequest(account, method, httpStoreRequest);
        	} else if(httpStoreRequest.fypbType == HttpProtocolFactory.FYPBType.GetSms) {
        		object = runGetSmsProtoBufRequest(account, method, httpStoreRequest);
        	} else {
        		LogUtils.e(TAG, "unknow fypbType");
        	}
        	return object;
		}
        
        /**
         * Sends a COMMON_REQ. It runs only when the account is a visitor or the application-wide
         * auth flag is set; otherwise it goes straight to authAccount, which relogs in and calls
         * this method again. On success it returns the parsed result. Error code 4117 logs out and
         * throws, 100 re-authenticates and retries, other codes throw the filtered exception, and
         * a null response throws the default exception.
         */
        private static Object runCommonProtoBufRequest(Account account, Method method, 
        		HttpStoreRequest httpStoreRequest) throws Exception {

			if (account.isVistor() || BaseApplication.isGetAuthSuccess()) {
				Object protocolObject;
				try {
					protocolObject = HttpProtocolFactory.getInstance().getProtocol(
							httpStoreRequest.host,
							httpStoreRequest.clazz);
				} catch (NoneHostAddressException e) {
					// A missing host address is treated like lost auth: the flag is cleared so
					// other requests also go through authAccount, then this request
					// re-authenticates and retries.
					BaseApplication.setAuthSuccess(false);
					return authAccount(account, method, httpStoreRequest);
				}
				if (protocolObject != null) {
	        		String bodyParams = httpStoreRequest.bodyParams;
	                String protoBufParams;
	        		// A ProtocolBodyParam string takes precedence. Only when it is null or empty
	        		// is the collected ProtocolParam map turned by GsonUtils into the string sent
	        		// as the parameter bytes.
	        		if (TextUtils.isEmpty(bodyParams)) {
	        			protoBufParams = GsonUtils.getInstance().parseIfNull(httpStoreRequest.protobufParams);
	        		} else {
	        			protoBufParams = httpStoreRequest.bodyParams;
	        		}

					// The session key is read on each call, so a retry after authAccount rebuilds
					// the client info instead of reusing this one.
					FYPB.CLIENT_INFO clientInfo = HttpProtocolFactory.getInstance().getClientInfo(account.getSessionKey());

					FYPB.COMMON_REQ.Builder commonReqBuilder = FYPB.COMMON_REQ.newBuilder();
					commonReqBuilder.setClientInfo(clientInfo)
							.setParam(ByteString.copyFromUtf8(protoBufParams));

					FYPB.FY_CLIENT reqFyClient =
							FYPB.FY_CLIENT.newBuilder()
									.setCommonReq(commonReqBuilder)
									.build();
					// ProtocolMethod overrides the remote method name; without it the proxied Java
					// method's own name is used.
					String methodName = TextUtils.isEmpty(httpStoreRequest.methodName) 
							? method.getName() : httpStoreRequest.methodName;
					FYPB.FY_CLIENT responseFyClient = null;
					try {
						// The protocol class is tried first for a (String tag, FY_CLIENT)
						// overload, with a null tag sent as an empty string, and then for a single
						// FY_CLIENT overload. Any failure to find or invoke either returns null,
						// which invoke reports as the default HttpException.
						Method runMethod = httpStoreRequest.clazz.getMethod(methodName, String.class, FYPB.FY_CLIENT.class);
						responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, 
								httpStoreRequest.tag == null ? "" : httpStoreRequest.tag,
										reqFyClient);
					} catch (NoSuchMethodException e) {
						try {
							Method runMethod = httpStoreRequest.clazz.getMethod(methodName, FYPB.FY_CLIENT.class);
							responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, reqFyClient);
						} catch (Exception e1) {
							return null;
						}
					} catch (Exception e) {
						return null;
					}

	                // Error code 200 in the common result means success; a null response is never
	                // OK.
	                if (isCommonResponseOK(responseFyClient)) {
                        Class<?> returnClass = method.getReturnType();
                        Object result = null;
                        Class<?> clazz = TypeTools.getClass(returnClass);
                        // A Boolean return carries no payload: success alone yields true, and the
                        // response body is not read.
                        if (clazz == Boolean.class) {
                            result = true;
							FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
									+ "host--->" + httpStoreRequest.host + "\n"
									+ "method--->" + methodName + "\n"
									+ "params--->" + protoBufParams + "\n"
									+ "result--->" + result);
                        } else {
                            // Other return types are parsed from the UTF-8 JSON result into the
                            // proxied method's declared return class.
                            String resultJson = responseFyClient.getCommonResp().getResult().toStringUtf8();
                            result = GsonUtils.getInstance().parseIfNull(returnClass, resultJson);
                            // A null parse falls back to the no-arg constructor. A return type
                            // without one throws here, and invoke reports the default
                            // HttpException.
                            if (result == null) {
                                result = returnClass.newInstance();
                            }
                            // Empty lists replace null List fields so callers can iterate the
                            // result without null checks.
                            result = checkNullList(result);
							FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
									+ "host--->" + httpStoreRequest.host + "\n"
									+ "method--->" + methodName + "\n"
									+ "params--->" + protoBufParams + "\n"
									+ "result--->" + "true");
                        }
                        return result;
	                } else {
	                	if (responseFyClient != null) {
	                		int errCode = responseFyClient.getCommonResp().getCommonResult().getErrCode();
	                		// 4117 ends the session: the filtered exception is handed to the
	                		// logout posted on the main thread and is also thrown to the caller.
	                		if (errCode == 4117) {
	                            HttpException exception = HttpExceptionFilter.getInstance().filter(account, responseFyClient.getCommonResp().getCommonResult());
								FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
										+ "host--->" + httpStoreRequest.host + "\n"
										+ "method--->" + methodName + "\n"
										+ "params--->" + protoBufParams + "\n"
										+ "error--->" + responseFyClient.getCommonResp().getCommonResult().getErrCode());
	                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseApplication.appLike.logout(exception);
                                    }
                                });
	                            throw exception;
	                		} else if (errCode == 100) {
	                			// 100 marks auth as lost for the whole application; this request
	                			// then relogs in and is resent through authAccount.
	                			BaseApplication.setAuthSuccess(false);
	                			return authAccount(account, method, httpStoreRequest);
	                		} else {
								FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
										+ "host--->" + httpStoreRequest.host + "\n"
										+ "method--->" + methodName + "\n"
										+ "params--->" + protoBufParams + "\n"
										+ "error--->" + responseFyClient.getCommonResp().getCommonResult().getErrCode());
	                    		throw HttpExceptionFilter.getInstance().filter(account, responseFyClient.getCommonResp().getCommonResult());
	                		}
	                	} else {
							FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
									+ "host--->" + httpStoreRequest.host + "\n"
									+ "method--->" + methodName + "\n"
									+ "params--->" + protoBufParams + "\n"
									+ "error--->" + " client network excepiton");
	                		// A null response means the protocol call produced no envelope. It is
	                		// logged as a client network exception and reported with the default
	                		// HttpException.
	                		throw HttpExceptionFilter.getInstance().getDefaultHttpException();
	                	}
	                }
				} else {
					LogUtils.e(TAG, "protocolObject is null");
					return null;
				}
			} else {
				return authAccount(account, method, httpStoreRequest);
			}
        }
        
        /**
         * Relogs in synchronously and resends the common request. sLoginCount, shared by every
         * handler, counts attempts and in this code is reset only when the limit is hit. Because
         * the resent request can itself come back here, the counter also bounds that recursion.
         */
        private static Object authAccount(final Account account, final Method method, final HttpStoreRequest httpStoreRequest) {
        	// Once the counter reaches 17, retrying stops. A logout with the login-exception
        	// message and the counter reset are posted to the main thread, so calls arriving
        	// before that runnable executes also land here. Null is returned, and invoke throws
        	// the default exception.
        	if (sLoginCount > 16) {
        		MainThreadExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						sLoginCount = 0;
						BaseApplication.appLike.logout(new ClientException(PetStringUtil.getString(R.string.login_exception_tip)));
					}
        		});
        		return null;
        	} else {
				try {
					sLoginCount++;
                    // reloginSync blocks this thread until the relogin finishes or throws; the
                    // retry runs only if it did not throw.
                    UserController.getInstance().reloginSync(account);
                    return runCommonProtoBufRequest(account, method, httpStoreRequest); 
				} catch (Exception e1) {
                    // Any failure of the relogin or of the resent request ends here and returns
                    // null. Only a ClientException with code 4101, 4102, 4103, 4105 or 4117 also
                    // posts a logout; other failures just give the caller the default exception.
                    if (e1 instanceof ClientException) {
                        LogUtils.e(TAG, "relogin fail", e1);
                        final ClientException clientException = (ClientException) e1;
                        if (clientException.getCode() == 4102
                            || clientException.getCode() == 4103
                            || clientException.getCode() == 4101
                            || clientException.getCode() == 4105
                            || clientException.getCode() == 4117) {
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    BaseApplication.appLike.logout(clientException);
                                }
                            });
                        }
                    }						
				}
				return null;
        	}
        }
        
        /**
         * Sends a LOGIN_REQ carrying the mobile and password from the ProtocolLoginReqParam
         * argument, which must be present; without it a NullPointerException ends as the default
         * exception in invoke. A null user name or password is sent as an empty string. Unlike the
         * common path, it never checks auth state and never retries.
         */
        private static Object runLoginProtoBufRequest(Account account, Method method, 
        		HttpStoreRequest httpStoreRequest) throws Exception {
        	String bodyParams = httpStoreRequest.bodyParams;
            String protoBufParams;
    		if (TextUtils.isEmpty(bodyParams)) {
    			protoBufParams = GsonUtils.getInstance().parseIfNull(httpStoreRequest.protobufParams);
    		} else {
    			protoBufParams = httpStoreRequest.bodyParams;
    		}

			FYPB.CLIENT_INFO clientInfo = HttpProtocolFactory.getInstance().getClientInfo(account.getSessionKey());

			FYPB.LOGIN_REQ.Builder loginReqBuilder = FYPB.LOGIN_REQ.newBuilder();
        	loginReqBuilder.setClientInfo(clientInfo)
						   .setMobile(httpStoreRequest.loginReq.userName == null ? "" : httpStoreRequest.loginReq.userName)
						   .setPassword(httpStoreRequest.loginReq.passWord == null ? "" : httpStoreRequest.loginReq.passWord)
						   .setParam(ByteString.copyFromUtf8(protoBufParams));

			FYPB.FY_CLIENT reqFyClient =
					FYPB.FY_CLIENT.newBuilder()
							 .setLoginReq(loginReqBuilder)
							 .build();

			Object protocolObject = HttpProtocolFactory.getInstance().getProtocol(
					httpStoreRequest.host,
					httpStoreRequest.clazz);
			if (protocolObject != null) {
				String methodName = TextUtils.isEmpty(httpStoreRequest.methodName) 
						? method.getName() : httpStoreRequest.methodName;
                FYPB.FY_CLIENT responseFyClient = null;
                try {
                    // Same reflective lookup as the common path: the tagged overload first, then
                    // the FY_CLIENT-only one, and null on any failure.
                    Method runMethod = httpStoreRequest.clazz.getMethod(methodName, String.class, FYPB.FY_CLIENT.class);
                    responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, httpStoreRequest.tag == null ? "" : httpStoreRequest.tag, reqFyClient);
                } catch (NoSuchMethodException e) {
                    try {
                        Method runMethod = httpStoreRequest.clazz.getMethod(methodName, FYPB.FY_CLIENT.class);
                        responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, reqFyClient);
                    } catch (Exception e1) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
                if (isLoginResponseOK(responseFyClient)) {
                    Class<?> returnClass = method.getReturnType();
                    // The proxied method must declare exactly LoginBean as its return type;
                    // anything else logs and returns null, ending as the default exception.
                    if (returnClass.isPrimitive() || (returnClass != LoginBean.class)) {
                        LogUtils.e(TAG, "returnType is error");
                        return null;
                    }
                    String resultJson = responseFyClient.getLoginResp().getResult().toStringUtf8();
                    LoginBean loginBean = GsonUtils.getInstance().parseIfNull(LoginBean.class, resultJson); 
                    if (loginBean != null) {
                        // The session id is taken from the login response's common result,
                        // overwriting whatever the result JSON put into that field.
                        loginBean.sessionId = responseFyClient.getLoginResp().getCommonResult().getNewSessionId();
						FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
								+ "host--->" + httpStoreRequest.host + "\n"
								+ "method--->" + methodName + "\n"
								+ "params--->" + protoBufParams + "\n"
								+ "result--->200");
                        return loginBean;
                    }
                    return null;
                } else {
                    if (responseFyClient == null) {
						FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
								+ "host--->" + httpStoreRequest.host + "\n"
								+ "method--->" + methodName + "\n"
								+ "params--->" + protoBufParams + "\n"
								+ "error--->" + "client network excepiton");
                        throw HttpExceptionFilter.getInstance().getDefaultHttpException();
                    } else {
						FileLogUtils.wtf("HTTP--->", "-----------------------------------\n"
								+ "host--->" + httpStoreRequest.host + "\n"
								+ "method--->" + methodName + "\n"
								+ "params--->" + protoBufParams + "\n"
								+ "error--->" + responseFyClient.getLoginResp().getCommonResult().getErrCode());
						int errcode = responseFyClient.getLoginResp().getCommonResult().getErrCode();
						// 4103 is reported with the response's result text as its message instead
						// of going through HttpExceptionFilter; every other code is filtered.
						if (errcode == 4103) {
							String errMsg = responseFyClient.getLoginResp().getResult().toStringUtf8();
							throw new HttpException(errcode, errMsg);
						} else {
							throw HttpExceptionFilter.getInstance().filter(account, responseFyClient.getLoginResp().getCommonResult());
						}
                    }
                }
			} else {
				LogUtils.e(TAG, "protocolObject is null");
				return null;
			}
        }
        
        /**
         * Sends a GETSMSCODE_REQ built from the ProtocolGetSmsReqParam argument's country code,
         * mobile and type; without that argument it logs and returns null. The proxied method must
         * return exactly GetVerifyCodeBean. Unlike the login path, it writes no file log and has
         * no per-code special case.
         */
        private static Object runGetSmsProtoBufRequest(Account account, Method method, 
        		HttpStoreRequest httpStoreRequest) throws Exception {
            if (httpStoreRequest.getSmsReq == null) {
                LogUtils.e(TAG, "getSmsReq is null");
                return null;
            }

			FYPB.CLIENT_INFO clientInfo = HttpProtocolFactory.getInstance().getClientInfo(account.getSessionKey());

			FYPB.GETSMSCODE_REQ.Builder getVerifyReqBuilder = FYPB.GETSMSCODE_REQ.newBuilder();
        	getVerifyReqBuilder.setClientInfo(clientInfo)
							   .setCountryCode(httpStoreRequest.getSmsReq.countryCode)
							   .setMobile(httpStoreRequest.getSmsReq.mobile)
							   .setType(httpStoreRequest.getSmsReq.type);

			FYPB.FY_CLIENT reqFyClient =
					FYPB.FY_CLIENT.newBuilder()
							.setGetSmsReq(getVerifyReqBuilder)
							.build();

			Object protocolObject = HttpProtocolFactory.getInstance().getProtocol(
					httpStoreRequest.host,
					httpStoreRequest.clazz);
			if (protocolObject != null) {
				String methodName = TextUtils.isEmpty(httpStoreRequest.methodName) 
						? method.getName() : httpStoreRequest.methodName;
                FYPB.FY_CLIENT responseFyClient = null;
                try {
                    Method runMethod = httpStoreRequest.clazz.getMethod(methodName, String.class, FYPB.FY_CLIENT.class);
                    responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, 
                    		httpStoreRequest.tag == null ? "" : httpStoreRequest.tag, 
                    				reqFyClient);
                } catch (NoSuchMethodException e) {
                    try {
                        Method runMethod = httpStoreRequest.clazz.getMethod(methodName, FYPB.FY_CLIENT.class);
                        responseFyClient = (FYPB.FY_CLIENT) runMethod.invoke(protocolObject, reqFyClient);
                    } catch (Exception e1) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }

                if (isGetSmsResponseOK(responseFyClient)) {
                    Class<?> returnClass = method.getReturnType();
                    if (returnClass.isPrimitive() || (returnClass != GetVerifyCodeBean.class)) {
                        LogUtils.e(TAG, "returnType is error");
                        return null;
                    }
                    String resultJson = responseFyClient.getGetSmsResp().getResult().toStringUtf8();
                    // A null parse result also ends as the default exception in invoke.
                    return GsonUtils.getInstance().parseIfNull(GetVerifyCodeBean.class, resultJson);
                } else {
                    if (responseFyClient != null) {
                    	throw HttpExceptionFilter.getInstance().filter(account, responseFyClient.getGetSmsResp().getCommonResult());
                    } else {
                        throw HttpExceptionFilter.getInstance().getDefaultHttpException();
                    }
                }
			} else {
				LogUtils.e(TAG, "protocolObject is null");
				return null;
			}
        }
        
        // 实现json转换的方法，这里是直接远程调用接口
        private static Object runJsonConverterRequest(Method method, Object[] args, 
        		HttpStoreRequest httpStoreRequest) throws Exception {
            // Calls the JSON converter protocol's method directly with the proxy's own arguments;
            // parameter annotations are not read on this path. A no-argument call arrives with
            // args null, so it becomes an empty array for matching.
            if (args == null) {
                args = new Object[] {};
            }
            Object proxyJsonConverterObject = HttpProtocolFactory.getInstance().newJsonConverterProtocol(
            		httpStoreRequest.host,
                    httpStoreRequest.clazz);
            if (proxyJsonConverterObject != null) {
                // getMethods lists public methods, including inherited ones, in no guaranteed
                // order.
                Method[] methods = httpStoreRequest.clazz.getMethods();
                String findMethodName = TextUtils.isEmpty(httpStoreRequest.methodName) ? 
                		method.getName() : httpStoreRequest.methodName;
                Method runMethod = null;
                // Same-named methods are scanned in order, and the first one whose parameter count
                // and types match the arguments is used.
                for (Method m : methods) {
                    if (m.getName().equals(findMethodName)) {
                        runMethod = m;
                        Class<?>[] paramsClazz = m.getParameterTypes();
                        if ((paramsClazz == null || paramsClazz.length == 0) && args.length == 0) {
                            break;
                        } else if (paramsClazz != null && paramsClazz.length == args.length) {
                            // For example, args ("a", 3) reject foo(String) on count and are then
                            // checked against foo(String, int) position by position, comparing the
                            // TypeTools.getClass result of each parameter type and argument.
                            for (int i = 0; i < paramsClazz.length; i++) {
                                if (!(TypeTools.getClass(paramsClazz[i]) == TypeTools
                                        .getClass(args[i]))) {
                                    runMethod = null;
                                    break;
                                }
                            }
                            if (runMethod != null) {
                                break;
                            }
                        } else {
                            // A count mismatch clears runMethod so a rejected overload is not used
                            // when it is the last same-named method.
                            runMethod = null;
                        }
                    }
                }
                // No matching method, including a name absent from the protocol class, throws the
                // default exception at once.
                if (runMethod == null) {
                	throw HttpExceptionFilter.getInstance().getDefaultHttpException();
                }
                
                // Invocation failures return null instead of propagating, so invoke reports them
                // as the default HttpException. A remote method that returns null is reported the
                // same way.
                try {
                    if (args.length == 0) {
                        return runMethod.invoke(proxyJsonConverterObject);
                    }
                    return runMethod.invoke(proxyJsonConverterObject, args);
                } catch (Exception e) {
                	return null;
                }
            } else {
				LogUtils.e(TAG, "protocolObject is null");
				return null;
            }
        }
        
        /**
         * Success means a non-null envelope whose common response carries error code 200; the two
         * checks below apply the same rule to the login and SMS responses.
         */
        private static boolean isCommonResponseOK(FYPB.FY_CLIENT fyClient) {
			if (fyClient != null
					&& fyClient.getCommonResp().getCommonResult().getErrCode() == 200) {
				return true;
			}
			return false;
        }
        
        private static boolean isLoginResponseOK(FYPB.FY_CLIENT fyClient) {
			if (fyClient != null 
					&& fyClient.getLoginResp().getCommonResult().getErrCode() == 200) {
				return true;
			}
			return false;
        }
        
        private static boolean isGetSmsResponseOK(FYPB.FY_CLIENT fyClient) {
			if (fyClient != null 
					&& fyClient.getGetSmsResp().getCommonResult().getErrCode() == 200) {
				return true;
			}
			return false;
        }
        
        //protobuf参数
        private static void parseProtobufParamsAnnotations(Method method, Object args, 
        		HttpStoreRequest httpStoreRequest) {
            // Pairs the i-th parameter annotation with the i-th flattened argument. For the
            // indices to line up, each annotated parameter needs exactly one annotation and
            // unannotated parameters must come after the annotated ones. Fills the tag, the
            // ProtocolParam map, the typed request objects and the body string.
            List<Object> allArgs = new ArrayList<>();
            List<Annotation> allAnnotations = new ArrayList<>();
        	addParams(allArgs, args);
            addAnnotation(allAnnotations, method);
            for (int i = 0; i < allAnnotations.size(); i++) {
            	Annotation annotation = allAnnotations.get(i);
                Class<? extends Annotation> annotationType = annotation.annotationType();

                if (annotationType == ProtocolTag.class) {
                    // A tag is taken only from a String argument; anything else leaves it null,
                    // which is later sent as an empty string.
                    Object arg = allArgs.get(i);
                    if (arg != null && (arg instanceof String)) {
                        httpStoreRequest.tag = arg.toString();
                    }
                } else if (annotationType == ProtocolParam.class) {
                    Object arg = allArgs.get(i);
                    if (arg != null) {
                        // With autoFilter, numeric values are kept only when positive: an Integer
                        // 0 or -1 is left out of the map while 5 is kept, and non-numeric values
                        // are always kept. Without autoFilter every non-null value is put. A later
                        // put with the same name replaces the earlier one.
                        boolean autoFilter = ((ProtocolParam)annotation).autoFilter();
                        if (autoFilter) {
                            Class<?> clazz = TypeTools.getClass(arg);
                            if (clazz == Short.class) {
                                if (((Short)arg) > 0) {
                                    httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                                }
                            } else if (clazz == Integer.class) {
                                if (((Integer)arg) > 0) {
                                    httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                                }
                            } else if (clazz == Long.class) {
                                if (((Long)arg) > 0) {
                                    httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                                }
                            } else if (clazz == Float.class) {
                                if (((Float)arg) > 0) {
                                    httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                                }
                            } else if (clazz == Double.class) {
                                if (((Double)arg) > 0) {
                                    httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                                }
                            } else {
                            	httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                            }
                        } else {
                            httpStoreRequest.protobufParams.put(((ProtocolParam)annotation).name(), arg);
                        }
                    }
                } else if (annotationType == ProtocolLoginReqParam.class) {
                    // Typed request parameters are taken only when the argument has the expected
                    // class; a null or mismatched argument leaves the field unset.
                    Object arg = allArgs.get(i);
                    if (arg != null && (arg instanceof LoginReq)) {
                        httpStoreRequest.loginReq = (LoginReq)arg;
                    }
                } else if (annotationType == ProtocolRegisterReqParam.class) {
                    Object arg = allArgs.get(i);
                    if (arg != null && (arg instanceof RegisterReq)) {
                        httpStoreRequest.registerReq = (RegisterReq)arg;
                    }
                } else if (annotationType == ProtocolGetSmsReqParam.class) {
                    Object arg = allArgs.get(i);
                    if (arg != null && (arg instanceof GetSmsReq)) {
                        httpStoreRequest.getSmsReq = (GetSmsReq)arg;
                    }
                } else if (annotationType == ProtocolCheckSmsReqParam.class) {
                    Object arg = allArgs.get(i);
                    if (arg != null && (arg instanceof CheckSmsReq)) {
                        httpStoreRequest.checkSmsReq = (CheckSmsReq)arg;
                    }
                } else if(annotationType == ProtocolBodyParam.class) {
                	Object arg = allArgs.get(i);
                	if (arg != null) {
                		// A String body is used verbatim. Other objects are serialised with Gson,
                		// keeping only @Expose fields and writing null fields as JSON null.
                		if (arg instanceof String) {
                			httpStoreRequest.bodyParams = arg.toString();
                		} else {
                			try {
	                			Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.serializeNulls()
								.create(); 
	                			httpStoreRequest.bodyParams = gson.toJson(arg);
                			} catch (Exception e) {
                				// If serialisation fails the body is cleared, so the request falls
                				// back to the ProtocolParam map.
                				httpStoreRequest.bodyParams = null;
							}
                		}
                	}
                }
            }
        }
        
        //方法注释
        private static void parseMethodAnnotations(Method method, HttpStoreRequest httpStoreRequest) {
            // Reads the method-level annotations into the request. ProtocolClazz and
            // ProtocolMethod get no default here, and a missing ProtocolClazz makes invoke fail
            // with the default exception.
            Annotation[] annotations = method.getAnnotations();
            if (annotations != null) {
                for (int i = 0; i < annotations.length; i++) {
                	Annotation annotation = annotations[i];
                    Class<? extends Annotation> annotationType = annotation.annotationType();
                    
                    if (annotationType == ProtocolHost.class) {
                    	httpStoreRequest.host = ((ProtocolHost)annotation).value();
                    } else if (annotationType == ProtocolClazz.class) {
                    	httpStoreRequest.clazz = ((ProtocolClazz)annotation).value();
                    } else if (annotationType == ProtocolType.class) {
                    	httpStoreRequest.fypbType = ((ProtocolType)annotation).value();
                    } else if (annotationType == ProtocolConverter.class) {
                    	httpStoreRequest.converter = ((ProtocolConverter)annotation).value();
                    } else if(annotationType == ProtocolMethod.class) {
                    	httpStoreRequest.methodName = ((ProtocolMethod)annotation).value();
                    }
                }
			} else {
				LogUtils.e(TAG, "annotations is null");
			}
            // Defaults are host Biz, the ProtoBuf converter and the Common envelope, so a method
            // annotated only with ProtocolClazz is sent as a common protobuf request to the Biz
            // host.
            if (httpStoreRequest.host == null) {
            	httpStoreRequest.host = HttpProtocolFactory.Host.Biz;
            }
            if (httpStoreRequest.converter == null) {
            	httpStoreRequest.converter = HttpProtocolFactory.Converter.ProtoBuf;
            }
            if (httpStoreRequest.fypbType == null) {
                httpStoreRequest.fypbType = HttpProtocolFactory.FYPBType.Common;
            }
        }
	}
}
