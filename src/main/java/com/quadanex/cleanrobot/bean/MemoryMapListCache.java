package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.MemoryMap;

import java.io.Serializable;
import java.util.List;

/**
 * The saved maps of the robot as kept in the local cache.
 */
public class MemoryMapListCache implements Serializable {

    private List<MemoryMap> list;

    public List<MemoryMap> getList() {
        return list;
    }

    public void setList(List<MemoryMap> list) {
        this.list = list;
    }
}
