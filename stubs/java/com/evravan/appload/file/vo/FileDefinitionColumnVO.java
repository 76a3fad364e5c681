/* Stand-in for the platform's file definition column (com.evravan.appload.file.vo.FileDefinitionColumnVO): the module only names it as a list element type. */
package com.evravan.appload.file.vo;

public class FileDefinitionColumnVO {
}
