/*
 * CreateFileClickListener sends CreateFile as its ordinal, so the order of the constants matters.
 */
package com.telvoria.filemanager;

/**
 * 编辑文件类型，分为编辑已存在文件和创建新文件
 */
public enum EditFileMode {

    EditFileNone,

    CreateFile,

    ModifyFile
}
