package com.zaldenia.sdk.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/***
 * Serializable 对象与 Base64 文本互转
 ***/
public class BeanClassUtil {

    /**
     * The Java-serialized object as Base64, or "" when it can't be serialized.
     */
    public static String setBase64Bean(Object bean) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The object and everything it holds must be Serializable, or "" is returned.
            oos.writeObject(bean);
            oos.close();
            // NO_WRAP gives a single line, which the DEFAULT decode in getBase64Bean still reads.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The object setBase64Bean wrote, or null when the text can't be read back.
     */
    public static Object getBase64Bean(String str) {
        // Garbled text or text not written by setBase64Bean gives null; the caller casts the
        // result to the class it expects.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
