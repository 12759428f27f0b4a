/*
 * Keeps the playfield of a column-sliding match game as a grid of block actors and turns taps and
 * bombs into grid changes. New columns of random blocks enter at the highest column index, and
 * push() shifts every column one step toward index 0; blocks reaching column 0 end the game.
 * Clearing a same-colored group or a bomb's area nulls cells, then validate() drops blocks down
 * inside each column and closes empty columns by shifting the lower columns up. Cleared actors
 * wait in blocksToRemove until a removeActorsIn timer takes them off the stage, and results go out
 * through the GameScreen callback.
 */
package de.mivivik.sero;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

public class Grid extends Group{
	
	@SuppressWarnings("unused")
	private static final String TAG = "ORES_GRID";
	/**
	 * Taken from the shared asset manager when the grid is built, so these sounds must already be
	 * loaded, as LoadingScreen ensures before it switches screens.
	 */
	Sound slideSound = Assets.manager.get("data/audio/slide.mp3", Sound.class);
	private Sound glassSound = Assets.manager.get("data/audio/glass.mp3", Sound.class);
	/**
	 * Actors already taken out of blockGrid but still animating; removeActorsIn drops them from
	 * the stage later.
	 */
	ArrayList<BlockActor> blocksToRemove = new ArrayList<BlockActor>();
	/**
	 * Indexed [x][y]: 19 columns, each 9 cells high. A block's posX and posY must name the cell it
	 * sits in, because every lookup and removal goes through them.
	 */
	BlockActor[][] blockGrid = new BlockActor[19][9];
	/**
	 * Stage origin of the entry column: new blocks take its x and are stacked upward by block
	 * height.
	 */
	Vector2 position;
	GameScreen.GameScreenCallback callback;
	int numberOfColors;
	
	
	public Grid(Vector2 position, GameScreen.GameScreenCallback callback, int numberOfColors) {
		this.position = position;
		this.callback = callback;
		this.numberOfColors = numberOfColors;
	}
	
	public void pushNewLine() {
		// Fills the last column, index 18, with one actor per row; i is the row, so the new column
		// spans rows 0 to 8.
		for (int i = 0; i < blockGrid[blockGrid.length-1].length; i++) {
			
			BlockActor block;
			
			// nextFloat() is in [0, 1), so about 98 in 100 cells get a colored block and the rest
			// a bomb.
			if(new Random().nextFloat() > 0.02f)
				block = new Block(blockGrid.length-1, i, numberOfColors);
			else
				block = Bomb.createBomb(blockGrid.length-1, i);
			
			block.setX(position.x);
			block.setY(position.y + block.getHeight()*i);
			block.setTouchable(Touchable.enabled);
			addActor(block);

			blockGrid[blockGrid.length-1][i] = block;
		}
		// The new column is shifted with the rest, so it ends in column 17 and column 18 is free
		// for the next call.
		push();
	}
	
	public void newLine() {
		// Only this entry plays the slide sound; clearForNextLevel calls pushNewLine directly and
		// plays it once for six columns.
		slideSound.play(0.7f);
		pushNewLine();
	}

	public void destroyCircle(Bomb.CircleBomb circleBomb) {
		
		ArrayList<BlockActor> blocks = new ArrayList<BlockActor>();
		
		// Visits the 3 by 3 cells centered on the bomb, its own cell included; cells past an edge
		// throw and are skipped, so a bomb at (0,0) takes at most 4 blocks.
		for(int x = circleBomb.posX-1; x <= circleBomb.posX+1; x++) {
			for(int y = circleBomb.posY-1; y <= circleBomb.posY+1; y++) {
				try {
					if(blockGrid[x][y] != null) {
						blocks.add(blockGrid[x][y]);
						blockGrid[x][y].setTouchable(Touchable.disabled);
					}
				} catch(ArrayIndexOutOfBoundsException e) {
					//no problem
				}
			}
		}
		
		removeFromGridAndExplode(blocks);
		// Must follow the nulling of cells, or the new gaps would not be seen and nothing would
		// fall.
		validate();
		
		// The count includes the bomb itself.
		callback.destroyBlocks(blocks.size(), circleBomb.getX(), circleBomb.getY());	
	}

	public void destroyRow(Bomb.RowBomb rowBomb) {
		
		ArrayList<BlockActor> blocks = new ArrayList<BlockActor>();
		
		// Walks every column at the bomb's y, clearing a horizontal line of up to 19 cells.
		for(int i=0; i<blockGrid.length; i++) {
			BlockActor b = blockGrid[i][rowBomb.posY]; 
			if(b != null) {
				blocks.add(b);
				b.setTouchable(Touchable.disabled);
			}
		}
		
		removeFromGridAndExplode(blocks);
		validate();
		
		callback.destroyBlocks(blocks.size(), rowBomb.getX(), rowBomb.getY());		
	}

	public void destroyColumn(Bomb.ColumnBomb columnBomb) {
		
		ArrayList<BlockActor> blocks = new ArrayList<BlockActor>();
		
		// Walks all 9 rows of the bomb's column.
		for(int i=0; i<blockGrid[columnBomb.posX].length; i++) {
			BlockActor b = blockGrid[columnBomb.posX][i]; 
			if(b != null) {
				blocks.add(b);
				b.setTouchable(Touchable.disabled);
			}
		}
		
		removeFromGridAndExplode(blocks);
		validate();
		
		callback.destroyBlocks(blocks.size(), columnBomb.getX(), columnBomb.getY());		
	}
	
	
	public void destroy(BlockActor block) {
		
		/*
		 * Cannot destroy single Block...
		 * Have to find group by and, 
		 * if group size is bigger than 1...
		 * ...destroy every Block in that group
		 * 
		 * throwing down all removed Blocks and firing new event in GameScreen 
		 */
		
		ArrayList<BlockActor> blocks = findGroupBy(blockGrid[block.posX][block.posY]);
		
		// The group always holds the tapped block, so a size of 1 means no same-colored neighbor
		// and the tap does nothing.
		if(blocks.size() >= 2) {
			
			this.glassSound.play();
			
			removeFromGridAndThrowDown(blocks);

			validate();
			
			callback.destroyBlocks(blocks.size(), block.getX(), block.getY());
		}
	}
	
	/**
	 * Neither this nor the explode variant schedules stage removal; the actors leave at the next
	 * removeActorsIn run.
	 */
	private void removeFromGridAndThrowDown(ArrayList<BlockActor> blocks) {
		
		for(BlockActor b : blocks) {
			b.throwDown();
			blocksToRemove.add(b);
			blockGrid[b.posX][b.posY] = null;
		}	
	}
	
	private void removeFromGridAndExplode(ArrayList<BlockActor> blocks) {
		
		for(BlockActor b : blocks) {
			b.explode();
			blocksToRemove.add(b);
			blockGrid[b.posX][b.posY] = null;
		}
	}

	/**
	 * Flood fill by repeated passes: each pass collects the matching neighbors of every block
	 * found so far and adds the new ones, stopping on the first pass that adds nothing. For an L
	 * of three red blocks A-B-C starting at A, pass 1 adds B, pass 2 adds C, pass 3 adds none and
	 * the result has size 3.
	 */
	private ArrayList<BlockActor> findGroupBy(BlockActor block) {
		
		/*
		 * safe own block and check which neighbors have same color
		 * safe this Blocks in new ArrayList
		 * find neighbors again, check again
		 * but dont safe Block, which again found;
		 * unless there is a new neighbor
		 * 
		 * method ends, when you cannot find any new neighbor
		 */
		
		ArrayList<BlockActor> blocks = new ArrayList<BlockActor>();
		
		ArrayList<BlockActor> temp = new ArrayList<BlockActor>();
		
		blocks.add(block);
		
		int size = 0;
		
		while(size!=blocks.size()) {
			
			size = blocks.size();
			
			// Blocks expanded in earlier passes are checked again; contains() keeps the list free
			// of duplicates.
			for(BlockActor b : blocks) {
				if(b != null) {
					ArrayList<BlockActor> neighbors = getNeighbors(b);
					temp.addAll(neighbors);
				}
			}
			
			for(BlockActor b : temp) {
				if(!blocks.contains(b)) {
					blocks.add(b);
				}
			}
			
			temp.clear();
		}
		return blocks;
	}

	/**
	 * Returns up to four blocks, one per orthogonal side, with the block's color; off-grid indexes
	 * throw and count as empty.
	 */
	private ArrayList<BlockActor> getNeighbors(BlockActor block) {
		
		ArrayList<BlockActor> blocks = new ArrayList<BlockActor>();
		
		//links
		try {
			if(blockGrid[block.posX-1][block.posY] != null)
				if(block.color == blockGrid[block.posX-1][block.posY].color)
					blocks.add(blockGrid[block.posX-1][block.posY]);
		} catch (IndexOutOfBoundsException e) {
			//do nothing, there is no Block here
		}
		
		//rechts
		try {
			if(blockGrid[block.posX+1][block.posY] != null)
				if(block.color == blockGrid[block.posX+1][block.posY].color)
					blocks.add(blockGrid[block.posX+1][block.posY]);
		} catch (IndexOutOfBoundsException e) {
			//do nothing, there is no Block here
		}
		
		//oben
		try {
			if(blockGrid[block.posX][block.posY-1] != null)
				if(block.color == blockGrid[block.posX][block.posY-1].color)
					blocks.add(blockGrid[block.posX][block.posY-1]);
		} catch (IndexOutOfBoundsException e) {
			//do nothing, there is no Block here
		}
		
		//unten
		try {
			if(blockGrid[block.posX][block.posY+1] != null)
				if(block.color == blockGrid[block.posX][block.posY+1].color)
					blocks.add(blockGrid[block.posX][block.posY+1]);
		} catch (IndexOutOfBoundsException e) {
			//do nothing, there is no Block here
		}
		
		return blocks;
	}
	
	/**
	 * Column i takes a copy of column i+1, whose cells are then nulled, so after the loop column
	 * 18 is empty.
	 */
	public void push() {
		for(int i = 0; i < blockGrid.length-1; i++) {
			blockGrid[i] = blockGrid[i+1].clone();
			for(BlockActor a : blockGrid[i])
				if(a != null)
					a.moveLeft(1);
			
			for(int j = 0; j < blockGrid[i+1].length;j++)
				blockGrid[i+1][j] = null;
		}
		
		// Blocks in column 0 after the shift mean the field is full.
		if(!lineIsEmpty(0))
			throwFirstLine();
	} 

	/**
	 * Blocks stay in blockGrid here; only their actors are queued and removed after 2 seconds.
	 */
	private void throwFirstLine() {
		for(BlockActor b : blockGrid[0]) {
			if(b != null) {
				b.throwDown();
				blocksToRemove.add(b);
			}
		}
		callback.gameOver();
		removeActorsIn(2);
	}

	/**
	 * Falling first can empty whole columns, which correctEmptyLines then closes.
	 */
	private void validate() {

		correctEmptySpaces();
		correctEmptyLines();
		
	}
	
	private void correctEmptySpaces() {
		
		for(int i = 0; i < blockGrid.length; i++) {
			
			// Rows are visited from 0 upward, so lower blocks settle first and each count of empty
			// cells below is final. Example: A at row 0 and B at row 3 in one column; B has 2
			// empty cells below and moves to row 1.
			for(int j = 0; j < blockGrid[i].length; j++) {
				
				BlockActor b = blockGrid[i][j];
				
				if(b != null) {
					
					// Uses the block's posY, so it must equal j for the move target to be right.
					int moveBy = emptySpacesUnder(b);
					
					if(moveBy != 0) {	
						blockGrid[i][j-moveBy] = b;
						blockGrid[i][j] = null;
						b.moveDown(moveBy);
					}	
				}	
			}
		}
	}
	
	private void correctEmptyLines() {
		
		// Columns before the first filled one are skipped and column 18 is never checked. Example:
		// if column 12 is empty between filled columns, columns 0 to 11 move to 1 to 12 and the
		// gap closes.
		for(int i = firstNotEmptyLine(); i < blockGrid.length-1; i++) {
			
			if(lineIsEmpty(i))
				moveLinesRightTo(i);
		}	
	}
	
	private void moveLinesRightTo(int last) {
		
		// Copies from the target backward, so each column is taken before its source is nulled;
		// column 0 ends empty.
		for(int i = last; i > 0; i--) {
			blockGrid[i] = blockGrid[i-1].clone();
			for(BlockActor a : blockGrid[i])
				if(a != null)
					a.moveRight(1);
			
			for(int j = 0; j < blockGrid[i-1].length;j++)
				blockGrid[i-1][j] = null;
		}
	}

	private boolean lineIsEmpty(int i) {
		for(BlockActor b : blockGrid[i])
			if(b != null)
				return false;
		
		return true;
	}
	
	private int firstNotEmptyLine() {
		
		for(int i = 0; i < blockGrid.length; i++)
			for(BlockActor b : blockGrid[i])
				if(b != null)
					return i;
		// Returned when every column is empty, which makes correctEmptyLines skip its loop.
		return blockGrid.length;
	}
	
	private int emptySpacesUnder(BlockActor block) {
		
		int count = 0;
		
		// Counts every empty cell from the block's row down to row 0 of its column; its own cell
		// is filled, so only cells below count.
		for(int i = block.posY; i >= 0; i--) {
			if(blockGrid[block.posX][i] == null)
				count++;
		}
		return count;
	}
	
	public void clearForNextLevel() {
		// Each column is walked from row 0 and left at the first empty cell, so this relies on
		// blocks being packed down to row 0 as validate() leaves them.
		for(int i = 0; i < blockGrid.length; i++) {
			for(int j = 0; j < blockGrid[i].length; j++) {
				BlockActor b = blockGrid[i][j];
				
				if(b == null)
					break;
				
				b.throwDown();
				blocksToRemove.add(b);
				blockGrid[i][j] = null;
				
			}
		}
		
			
		removeActorsIn(2);
		
		// Six fresh columns end up in columns 12 to 17 once each push has moved them along.
		for(int i=0; i < 6; i++) {
			pushNewLine();
		}
		slideSound.play(0.7f);
	}
	
	public void clearAll() {
		for(int i = 0; i < blockGrid.length; i++) {
			for(int j = 0; j < blockGrid[i].length; j++) {
				BlockActor b = blockGrid[i][j];
				
				if(b == null)
					break;
				
				b.throwDown();
				blocksToRemove.add(b);
				blockGrid[i][j] = null;
				
			}
		}
		removeActorsIn(2);
	}
	
	/**
	 * Removes whatever is queued when the timer fires, including blocks queued after this call, so
	 * throw and explode animations stay on stage for the given seconds first.
	 */
	private void removeActorsIn(float seconds) {
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				
				for(BlockActor b : blocksToRemove)
					b.remove();
				
				blocksToRemove.clear();
			}
		}, seconds);
	}
	
	/**
	 * Returns a block that can be cleared now: any bomb, or a block whose j+1 or i+1 neighbor has
	 * its color. Checking those two sides suffices because every adjacent pair is met from its
	 * lower-index member. Returns null when no such block exists.
	 */
	public BlockActor findFirstGroup() {
		
		for(int i = 0; i < blockGrid.length; i++) {
			for(int j = 0; j < blockGrid[i].length; j++) {
				
				if(blockGrid[i][j] != null) {
					
					if(blockGrid[i][j].color == BlockColor.BOMB)
						return blockGrid[i][j];
					
					try {
						if(blockGrid[i][j+1] != null) {
							if(blockGrid[i][j].color == blockGrid[i][j+1].color) {
								return blockGrid[i][j];
							}
						}
					} catch(ArrayIndexOutOfBoundsException e) {
						//no problem
					}
					
					try {
						if(blockGrid[i+1][j] != null) {
							if(blockGrid[i][j].color == blockGrid[i+1][j].color) {
								return blockGrid[i][j];
							}
						}
					} catch(ArrayIndexOutOfBoundsException e) {
						//no problem
					}
				}	
			}
		}
		return null;
	}
}
