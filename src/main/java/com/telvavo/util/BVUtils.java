package com.telvavo.util;

import com.telvavo.BootstrapApplication;

import java.io.File;

public class BVUtils {

    /**
     * 파일 체크
     * @param contentId
     * @param contentItemId
     * @return
     */
    public static File getContentFile(int contentId, int contentItemId)
    {
        // For content path "/c", content id 12 and item id 3, this gives "/c/12/3".
        File fContentFolder = new File(BootstrapApplication.getInstance().getContentPath()+"/"+Integer.toString(contentId)+"/"+Integer.toString(contentItemId));

        // main.bve wins over main.lst. The result is null when neither file exists.
        if((new File(fContentFolder, "main.bve")).exists())
            return new File(fContentFolder, "main.bve");
        else if((new File(fContentFolder, "main.lst")).exists())
            return new File(fContentFolder, "main.lst");

        return null;
    }


    /**
     * 타겟경로 설정
     * @param contentId
     * @param contentItemId
     * @return
     */
    public static String getTargetPath(int contentId, int contentItemId)
    {
        // The content id and item id are appended directly after the content path, with no
        // separator added before them.
        return BootstrapApplication.getInstance().getContentPath()+Integer.toString(contentId)+"/"+Integer.toString(contentItemId);
    }
}
