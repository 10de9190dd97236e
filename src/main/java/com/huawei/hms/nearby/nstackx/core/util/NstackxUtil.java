package com.huawei.hms.nearby.nstackx.core.util;

import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helpers for tying sockets to the network interface used to reach a given peer.
 */
public class NstackxUtil {
    /**
     * Bind socket to an network interface. This make the socket bound to the same network interface
     * of the devName.
     *
     * @param socketFD file descriptor of the socket to bind
     * @param devName remote device address.
     */
    public static native void bindToDevInTheSameLan(int socketFD, String devName);

    /**
     * Bind socket to remote network interface
     *
     * @param listener   object holding the socket to bind
     * @param remotePeer remote device address
     */
    public static <T> void bindObjectToLan(T listener, String remotePeer) {
        // Null arguments make this a no-op, so nothing is bound.
        if (listener == null || remotePeer == null) {
            return;
        }

        // Yields -1 when the descriptor cannot be obtained, and that -1 is still passed to the
        // native bind.
        int socketFd = getFdFromObject(listener);
        bindToDevInTheSameLan(socketFd, remotePeer);
    }

    /**
     * Use reflection to retrieve FileDescriptor Object and return its descriptor number
     *
     * @param obj the generic object parameter that has getFileDescriptor$ method
     * @param <T> any kind of object that has FileDescriptor
     * @return socket descriptor when retrieving successful, or -1 on failure
     */
    private static <T> int getFdFromObject(T obj) {
        FileDescriptor fileDescriptor = null;
        try {
            Method getFileDescriptor = obj.getClass().getMethod("getFileDescriptor$");
            getFileDescriptor.setAccessible(true);
            Object returnObject = getFileDescriptor.invoke(obj);
            // Guards against a method that returns null or some other type, in which case fd stays
            // -1.
            if (returnObject instanceof FileDescriptor) {
                fileDescriptor = (FileDescriptor) returnObject;
            }
        } catch (NoSuchMethodException e) {
            Log.e("NstackXUtil", "Cannot find method getFileDescriptor$. " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("NstackXUtil", "IllegalAccessException for getFileDescriptor. " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e("NstackXUtil", "InvocationTargetException getFileDescriptor. " + e.getMessage());
        }

        int fd = -1;
        if (fileDescriptor != null) {
            fd = getFdInt(fileDescriptor);
        }
        return fd;
    }

    /**
     * Use reflection to call the getInt$ method that returns the descriptor number
     *
     * @param fileDescriptor FileDescriptor object where getInt$ is located
     * @return socket descriptor when retrieving successful, or -1 when there is an exception
     */
    private static int getFdInt(FileDescriptor fileDescriptor) {
        try {
            Method getInt = FileDescriptor.class.getMethod("getInt$");
            getInt.setAccessible(true);
            int fd = (Integer) getInt.invoke(fileDescriptor);
            return fd;
        } catch (NoSuchMethodException e) {
            Log.e("NstackXUtil", "Cannot find method getInt$. " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("NstackXUtil", "IllegalAccessException for getInt. " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e("NstackXUtil", "InvocationTargetException getInt. " + e.getMessage());
        }
        return -1;
    }
}
