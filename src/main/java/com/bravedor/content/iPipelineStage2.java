/*
 * Has the same three methods as iPipelineStage, for stages built through a constructor that takes
 * a HashMap of source fields.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

import java.util.Vector;

public interface iPipelineStage2 {
	public Vector getOutput() throws BaseException;
	public void changed(MetaDataParameter param) throws BaseException;
	public void compute(MetaDataParameter param) throws BaseException;
}
