/* Stand-in for the Oracle BI Publisher extract definition (com.evravan.fusionextract.bi.vo.BIExtractVO). */
package com.evravan.fusionextract.bi.vo;

import com.evravan.appextract.dbms.vo.ExtractVO;

public class BIExtractVO extends ExtractVO {
}
