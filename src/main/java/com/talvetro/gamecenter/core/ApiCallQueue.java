/*
 * Keeps one process-wide instance that passes JSON strings to a handler bound to the main looper,
 * and a list of deferred reflective calls. Each queued ApiCall records a target name, a method
 * name, the arguments and the parameter types. The static invoke methods look that method up by
 * name and signature, on DGC as a static call or on the PaymentAPI instance. They log any failure
 * rather than rethrow it.
 */
package com.talvetro.gamecenter.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.payment.PaymentAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ApiCallQueue {
    
    /**
     * Built on the main looper in the constructor, so messages posted from any thread are
     * delivered on the UI thread.
     */
    private Handler handler;
    
    private static ApiCallQueue instance = new ApiCallQueue();
    public static ApiCallQueue getInstance() {
        return instance;
    }
    
    private ApiCallQueue() {
        handler = new ApiCallHandler(this, Looper.getMainLooper());
    }
    
    /**
     * Wraps the string as the obj of a pooled Message; how it is handled is left to
     * ApiCallHandler.
     */
    public final void postMessage(String json) {
        Message m = Message.obtain();
        m.obj = json;
        handler.sendMessage(m);
    }

    
    /**
     * Pending calls in insertion order, filled by the enqueue methods.
     */
    ArrayList<ApiCall> queue = new ArrayList<ApiCall>();
    
    static final class ApiCall {
        String target;
        String methodName;
        Object [] args;
        Class<?> [] argTypes;
    }

    
    
    /**
     * getDeclaredMethod needs argTypes to match the declared parameter types exactly, such as
     * int.class rather than Integer.class, and the null receiver requires the method to be static.
     */
    static void invokeDgcCall(ApiCall ae) {
        try {
            Method m;
            m = DGC.class.getDeclaredMethod(ae.methodName, ae.argTypes);
            m.invoke(null, ae.args);
        } catch (Exception e) {
            Log.e("ApiCallQueue", "call "+ae.methodName+" failed--------------");
            e.printStackTrace();
        }

    }

    /**
     * The target is tagged "DGC" to mark the call for the static DGC path; args and argTypes must
     * line up position by position.
     */
    public final void enqueueDgcCall(String methodName, Object [] args, Class<?>[] argTypes) {
        ApiCall ae = new ApiCall();
        ae.methodName = methodName;
        ae.args = args;
        ae.argTypes = argTypes;
        ae.target = "DGC";
        queue.add(ae);
    }

    private void enqueuePaymentCall(String methodName, Object [] args, Class<?>[] argTypes) {
        ApiCall ae = new ApiCall();
        ae.methodName = methodName;
        ae.args = args;
        ae.argTypes = argTypes;
        ae.target = "PaymentAPI";
        queue.add(ae);
    }
    

    /**
     * Unlike the DGC path, the method is invoked on PaymentAPI.getInstance(), so it must be an
     * instance method.
     */
    static void invokePaymentCall(ApiCall ae) {
        try {
            Method m = PaymentAPI.class.getDeclaredMethod(ae.methodName, ae.argTypes);
            PaymentAPI payment = PaymentAPI.getInstance();
            m.invoke(payment, ae.args);
        } catch (Exception e) {
            Log.e("ApiCallQueue", "call "+ae.methodName+" failed--------------");
            e.printStackTrace(); 
        }

    }
    

}
